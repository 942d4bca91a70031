/*
 * A dialog for editing one body measurement with two number wheels: a whole part from 0 to 200 and
 * one decimal digit from 0 to 9. newInstance stores the record in the arguments, and onCreate
 * reads it back. onViewCreated then sets the wheels from the record's value, or from its type's
 * default when the value is 0, and the wheel listeners keep mIntegerPart and mDecimalPart up to
 * date. Pressing OK adds the two parts into a clone of the record and hands the old and new
 * records to the host context. onAttach requires that host to implement OnAddBodyInfoListener, and
 * the OK handler itself never dismisses the dialog.
 */
package cn.eltevia.sp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.eltevia.common.model.RecordsBodyInfo;
import cn.eltevia.sp.R;

public class AddBodyInfoDialogFragment extends DialogFragment {

    /**
     * Key for the record in the arguments bundle.
     */
    private static final String ARG_BODY_INFO = "ARG_BODY_INFO";
    /**
     * Upper bound of the whole-number wheel.
     */
    private static final int MAX_BODYINFO = 200;
    private static final int MIN_BODYINFO = 0;

    /**
     * The current wheel selections, added together when OK is pressed.
     */
    private float mIntegerPart;
    private float mDecimalPart;
    /**
     * The record being edited. It is never changed here; the edited value goes into a clone.
     */
    private RecordsBodyInfo mRecordsBodyInfo;

    private OnAddBodyInfoListener mListener;

    public AddBodyInfoDialogFragment() {
        // Required empty public constructor
    }

    public static AddBodyInfoDialogFragment newInstance(RecordsBodyInfo recordsBodyInfo) {
        AddBodyInfoDialogFragment fragment = new AddBodyInfoDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BODY_INFO, recordsBodyInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRecordsBodyInfo = getArguments().getParcelable(ARG_BODY_INFO);
        }
        // Removes the dialog's title bar and keeps the current theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_body_info_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNumberPicker(view);
        initButton(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnAddBodyInfoListener) {
            mListener = (OnAddBodyInfoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAddBodyInfoListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the OK handler checks for null before calling it.
        mListener = null;
    }

    public void initNumberPicker(View view) {
        // Needs mRecordsBodyInfo, which is set only when arguments exist, as newInstance
        // guarantees.
        float value = mRecordsBodyInfo.getValue();
        // A value of 0 counts as "not recorded yet", so the wheels start at the type's default
        // instead.
        if (value == 0) {
            value = RecordsBodyInfo.getDefaultValue(mRecordsBodyInfo.getType());
        }
        // For example, a value of 65.37 gives an integer part of 65 and a fraction of about 0.37.
        mIntegerPart = (float) Math.floor(value);
        mDecimalPart = value - mIntegerPart;
        NumberPicker integerPicker = (NumberPicker) view.findViewById(R.id.show_number_picker);
        integerPicker.setMinValue(MIN_BODYINFO);
        integerPicker.setMaxValue(MAX_BODYINFO);
        // Blocking focus on the wheel's inner text field prevents typing, so values change only by
        // scrolling.
        integerPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        integerPicker.setValue((int) mIntegerPart);

        integerPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mIntegerPart = newVal;
            }
        });

        NumberPicker decimalPicker = (NumberPicker) view.findViewById(R.id.show_number_picker2);
        decimalPicker.setMinValue(0);
        decimalPicker.setMaxValue(9);
        decimalPicker.setFocusable(false);
        decimalPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The fraction is shown as the nearest tenth: 0.37 × 10 = 3.7, which rounds to 4.
        decimalPicker.setValue(Math.round(mDecimalPart * 10));

        decimalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A selected digit of 3, for example, stores 0.3f.
                mDecimalPart = newVal * 0.1f;
            }
        });

        TextView title = (TextView) view.findViewById(R.id.tv_bodyinfo_title);
        title.setText(mRecordsBodyInfo.getName());
        TextView unit = (TextView) view.findViewById(R.id.tv_bodyinfo_unit);
        unit.setText(mRecordsBodyInfo.getUnit());
    }

    private void initButton(View view) {
        Button button = (Button) view.findViewById(R.id.btn_bodyinfo_ok);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, wheels at 72 and 5 give 72 + 0.5 = 72.5.
                float value = mIntegerPart + mDecimalPart;
                RecordsBodyInfo newBodyInfo = null;
                try {
                    // The record is cloned so the listener gets both the untouched original and
                    // the edited copy. If cloning fails, newBodyInfo stays null and the listener
                    // still receives that null.
                    newBodyInfo = (RecordsBodyInfo) mRecordsBodyInfo.clone();
                    newBodyInfo.setValue(value);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (mListener != null) {
                    mListener.addBodyInfo(AddBodyInfoDialogFragment.this, mRecordsBodyInfo, newBodyInfo);
                }
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment, to receive the edited body info.
     */
    public interface OnAddBodyInfoListener {
        /**
         * oldRecord is the instance passed to newInstance; newRecord is its clone carrying the
         * picked value.
         */
        public void addBodyInfo(AddBodyInfoDialogFragment fragment, RecordsBodyInfo oldRecord, RecordsBodyInfo newRecord);
    }
}
