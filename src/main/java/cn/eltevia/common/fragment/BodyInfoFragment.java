/*
 * Shows a vertical list of body-measurement records with an optional add button, and reports add
 * taps to the host activity. newInstance packs the record list and the button flag into the
 * arguments, and onCreate unpacks them. initUI shows or hides the button, and initData builds one
 * RecordsBodyInfoView per record, so initData needs both mList and the bound layout. The host gets
 * taps only if it implements OnBodyInfoListener; that reference is set in onAttach and cleared in
 * onDetach.
 */
package cn.eltevia.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.eltevia.common.R;
import cn.eltevia.common.model.RecordsBodyInfo;
import cn.eltevia.common.view.RecordsBodyInfoView;

import java.util.ArrayList;

public class BodyInfoFragment extends BaseFragment implements View.OnClickListener{

    private static final String ARG_LIST = "list";
    private static final String ARG_SHOW_ADD_BUTTON = "show_add_button";

    private ArrayList<RecordsBodyInfo> mList;
    private Boolean showAddButton;
    private LinearLayout mAddButton;

    private OnBodyInfoListener mListener;

    private LinearLayout mLinearLayout;

    public BodyInfoFragment() {
    }

    public static BodyInfoFragment newInstance(ArrayList<RecordsBodyInfo> list, Boolean showAddButton) {
        BodyInfoFragment fragment = new BodyInfoFragment();
        Bundle args = new Bundle();
        // The records travel as a parcelable list, so each RecordsBodyInfo must be Parcelable.
        args.putParcelableArrayList(ARG_LIST, list);
        args.putBoolean(ARG_SHOW_ADD_BUTTON, showAddButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mList = getArguments().getParcelableArrayList(ARG_LIST);
            showAddButton = getArguments().getBoolean(ARG_SHOW_ADD_BUTTON);
        }
    }


    @Override
    public int getResId() {
        return R.layout.fragment_body_info;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        mLinearLayout = (LinearLayout) view.findViewById(R.id.body_info_ll);
        mAddButton = (LinearLayout) view.findViewById(R.id.body_info_add);
        // GONE, unlike INVISIBLE, also removes the button's space from the layout.
        mAddButton.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        // Walking backwards and inserting each view at index 0 keeps the list order ahead of any
        // views already in the layout: for records A, B, C, C goes in first, then B before it,
        // then A, giving A, B, C at the top.
        for (int i = mList.size() - 1; i >= 0; i--) {
            RecordsBodyInfoView infoView = new RecordsBodyInfoView(getActivity());
            infoView.configureInfo(mList.get(i));
            mLinearLayout.addView(infoView, 0);
        }

        mAddButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is accepted, and add taps then do nothing.
        if (context instanceof OnBodyInfoListener) {
            mListener = (OnBodyInfoListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a tap arriving after detach does not call into the activity the fragment
        // has left.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.body_info_add) {
            if (mListener != null) {
                mListener.onAddBodyInfo();
            }
        }
    }

    public interface OnBodyInfoListener {
        void onAddBodyInfo();
    }
}
