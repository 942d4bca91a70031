/*
 * Shows a bottom-anchored dialog for choosing what to log: breakfast, lunch, dinner, snacks,
 * sports, or the records screen. On creation it clears stored sign data when the day has changed
 * and marks each meal as added or not. A chosen type opens CreateCardActivity only when SignUtil
 * reports no sign for it yet; otherwise the host, assumed to be MainSActivity, shows an "already
 * done" message. Whether the dialog closes through dismiss or is cancelled, a host implementing
 * ShowAddButtonInterface is told to show its add button again.
 */
package cn.eltevia.sp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.eltevia.common.utils.SignUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.CreateCardActivity;
import cn.eltevia.sp.activity.MainSActivity;
import cn.eltevia.sp.activity.MyRecordsActivity;
import cn.eltevia.sp.common.Constants;

import com.umeng.analytics.MobclickAgent;

public class SelectSignTypeDialogFragment extends DialogFragment implements View.OnClickListener{
    private Animation mButtonRotate45 = null;
    private ImageView mManualAddButton = null;

    private ShowAddButtonInterface mInterface;

    private ImageView mImageViewBreakfast;
    private ImageView mImageViewLunch;
    private ImageView mImageViewDinner;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the dialog, for the no-title
        // style and theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.manualSelectDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_select_sign_type, container, false);

        mImageViewBreakfast = (ImageView) view.findViewById(R.id.iv_breakfast_mark);
        mImageViewLunch = (ImageView) view.findViewById(R.id.iv_lunch_mark);
        mImageViewDinner = (ImageView) view.findViewById(R.id.iv_dinner_mark);
        // Marks are set while the views are created, so they reflect the sign state when the
        // dialog opens and are not refreshed afterwards.
        initMarks();

        mButtonRotate45 = AnimationUtils.loadAnimation(getActivity(), R.anim.addbutton_rotate45);
        // fillAfter keeps the add button in its rotated end position after the animation, which
        // restarts on every onResume.
        mButtonRotate45.setFillAfter(true);
        mManualAddButton = (ImageView) view.findViewById(R.id.manual_add_btn);
        mManualAddButton.setOnClickListener(this);

        RelativeLayout menu = (RelativeLayout) view.findViewById(R.id.rl_manu);
        menu.setOnClickListener(this);

        RelativeLayout breakfast = (RelativeLayout) view.findViewById(R.id.rl_breakfast);
        breakfast.setOnClickListener(this);
        RelativeLayout lunch = (RelativeLayout) view.findViewById(R.id.rl_lunch);
        lunch.setOnClickListener(this);
        RelativeLayout dinner = (RelativeLayout) view.findViewById(R.id.rl_dinner);
        dinner.setOnClickListener(this);
        RelativeLayout snacks = (RelativeLayout) view.findViewById(R.id.rl_snacks);
        snacks.setOnClickListener(this);
        RelativeLayout sports = (RelativeLayout) view.findViewById(R.id.rl_sports);
        sports.setOnClickListener(this);
        RelativeLayout record = (RelativeLayout) view.findViewById(R.id.rl_add_my_record);
        record.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle onSavedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mManualAddButton.startAnimation(mButtonRotate45);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ShowAddButtonInterface) {
            mInterface = (ShowAddButtonInterface) context;
        }
    }

    @Override
    public void onClick(View v) {
        // type and isSign stay 0 and false for everything except the five sign choices, so only
        // those reach the card logic below.
        int type = 0;
        boolean isSign = false;

        switch (v.getId()) {

            case R.id.rl_sports:
                MobclickAgent.onEvent(v.getContext(), "Add_Sport_Click");
                isSign = true;
                type = Constants.TYPE_SPORTS;
                break;

            case R.id.rl_snacks:
                MobclickAgent.onEvent(v.getContext(), "Add_Snacks_Click");
                isSign = true;
                type = Constants.TYPE_SNACKS;
                break;

            case R.id.rl_dinner:
                MobclickAgent.onEvent(v.getContext(), "Add_Dinner_Click");
                isSign = true;
                type = Constants.TYPE_DINNER;
                break;

            case R.id.rl_lunch:
                MobclickAgent.onEvent(v.getContext(), "Add_Lunch_Click");
                isSign = true;
                type = Constants.TYPE_LUNCH;
                break;

            case R.id.rl_breakfast:
                MobclickAgent.onEvent(v.getContext(), "Add_Breakfast_Click");
                isSign = true;
                type = Constants.TYPE_BREAKFAST;
                break;

            case R.id.rl_add_my_record:
                MobclickAgent.onEvent(v.getContext(), "Add_Record_Click");
                Intent recordIntent = new Intent();
                recordIntent.setClass(getActivity(), MyRecordsActivity.class);
                // Opening records does not dismiss the dialog.
                getActivity().startActivity(recordIntent);
                break;

            case R.id.manual_add_btn:
                dismiss();
                break;
            case R.id.rl_manu:
                dismiss();
                break;

            default:
                dismiss();
                break;
        }

        // A sign state of 0 means not yet signed: the dialog closes and the card screen opens with
        // that type; any other state shows the message and leaves the dialog open, which requires
        // the host to be a MainSActivity.
        if (isSign && SignUtil.getSignState(type) == 0) {
            dismiss();
            Intent intent = new Intent();
            intent.putExtra("CARD_TYPE", type);
            intent.setClass(getActivity(), CreateCardActivity.class);
            getActivity().startActivity(intent);
        } else if (isSign) {
            ((MainSActivity) getActivity()).showMsg(getActivity().getString(R.string.sign_alardy_done));
        }
    }

    public static SelectSignTypeDialogFragment newInstance() {
        return new SelectSignTypeDialogFragment();
    }

    /**
     * Programmatic closes come through here so the host's add button reappears.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (null != mInterface) {
            mInterface.showAddButton();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back presses and outside touches cancel the dialog without calling the dismiss override,
        // so the add button is restored here as well.
        super.onCancel(dialog);
        if (null != mInterface) {
            mInterface.showAddButton();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Uses the same style resource as the window animation for showing and hiding.
        dialog.getWindow().getAttributes().windowAnimations = R.style.manualSelectDialog;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    public interface ShowAddButtonInterface {
        void showAddButton();
    }

    private void initMarks() {
        // On a new day the stored sign data is reset before the marks are read, so yesterday's
        // signs do not show as done.
        if(!SignUtil.inInOneDay()) {
            SignUtil.resetSignData();
        }

        mImageViewBreakfast.setImageResource(getMarkResource(SignUtil.getBreakfastSign()));
        mImageViewLunch.setImageResource(getMarkResource(SignUtil.getLunchSign()));
        mImageViewDinner.setImageResource(getMarkResource(SignUtil.getDinnerSign()));
    }

    private  int getMarkResource(int tag) {
        // Tag 0 shows the "add" icon; any other value shows the signed icon.
        return tag == 0 ? R.mipmap.add_sign : R.mipmap.signed_image;
    }
}
