/*
 * Shows a pair of record photos, or a placeholder when either is missing, plus an optional add
 * button, and forwards taps to the host activity. newInstance stores the two URLs and the button
 * flag in the arguments, and onCreate reads them back. initUI binds the views and sets the
 * button's visibility. initData then chooses the photo or placeholder panel, starts both image
 * loads and wires the clicks. Tapping the button calls onAddPhoto and tapping either photo calls
 * onShowPhotoList, but only when the host implements OnPhotoListener.
 */
package cn.eltevia.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.eltevia.common.R;
import cn.eltevia.common.volley.VolleyManager;

public class RecordsPhotoFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_LEFT_URL = "ARG_LEFT_URL";
    private static final String ARG_RIGHT_URL = "ARG_RIGHT_URL";
    private static final String ARG_SHOW_ADD_BUTTON = "ARG_SHOW_ADD_BUTTON";
    private String mLeftUrl;
    private String mRightUrl;
    private Boolean showAddButton;

    private LinearLayout mRecordsPhoto;
    /**
     * Placeholder panel, shown instead of mRecordsPhoto when a photo URL is missing.
     */
    private RelativeLayout mRecotdsPhotoNo;
    private Button mAddButton;

    private ImageView mLeftImageView;
    private ImageView mRightImageView;

    private OnPhotoListener mListener;

    public static RecordsPhotoFragment newInstance(String leftUrl, String rightUrl, Boolean showAddButton) {
        RecordsPhotoFragment fragment = new RecordsPhotoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LEFT_URL, leftUrl);
        args.putString(ARG_RIGHT_URL, rightUrl);
        args.putBoolean(ARG_SHOW_ADD_BUTTON, showAddButton);
        fragment.setArguments(args);
        return fragment;
    }

    public RecordsPhotoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLeftUrl = getArguments().getString(ARG_LEFT_URL);
            mRightUrl = getArguments().getString(ARG_RIGHT_URL);
            showAddButton = getArguments().getBoolean(ARG_SHOW_ADD_BUTTON);
        }
    }

    @Override
    public int getResId() {
        return R.layout.fragment_records_photo;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        mRecordsPhoto = (LinearLayout) view.findViewById(R.id.ll_records_photo);
        mRecotdsPhotoNo = (RelativeLayout) view.findViewById(R.id.rl_records_no_photo);
        mLeftImageView = (ImageView) view.findViewById(R.id.iv_left);
        mRightImageView = (ImageView) view.findViewById(R.id.iv_right);
        mAddButton = (Button) view.findViewById(R.id.btn_photo_add);
        mAddButton.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        // The photo panel needs both URLs to be non-null and non-empty; for example, a valid left
        // URL with an empty right URL shows the placeholder.
        if (mLeftUrl != null && !mLeftUrl.isEmpty() && mRightUrl != null && !mRightUrl.isEmpty()) {
            mRecotdsPhotoNo.setVisibility(View.GONE);
            mRecordsPhoto.setVisibility(View.VISIBLE);
        } else {
            mRecotdsPhotoNo.setVisibility(View.VISIBLE);
            mRecordsPhoto.setVisibility(View.GONE);
        }

        // Both image requests are made whichever panel was chosen above.
        VolleyManager.getInstance().requestImage(mLeftImageView, mLeftUrl, 0, 0);
        VolleyManager.getInstance().requestImage(mRightImageView, mRightUrl, 0, 0);

        // The fragment itself handles all three views, so onClick tells them apart by view id.
        mAddButton.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same contract as the host check in BodyInfoFragment: a host without the interface is
        // accepted, and taps then do nothing.
        if (context instanceof OnPhotoListener) {
            mListener = (OnPhotoListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_photo_add) {
            if (mListener != null) {
                mListener.onAddPhoto();
            }
        } else if (id == R.id.iv_left || id == R.id.iv_right) {
            if (mListener != null) {
                mListener.onShowPhotoList();
            }
        }

    }

    public interface OnPhotoListener {
        void onAddPhoto();
        void onShowPhotoList();
    }
}
