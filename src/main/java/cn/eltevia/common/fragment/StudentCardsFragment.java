/*
 * Shows one student's sign-in card feed on top of SignInDisplayFragment, which it supplies with a
 * data source, a share action and avatar and item tap actions. initUI reads the student id from
 * the host StudentCardsActivity. Before each page request, requestSignInfos writes that id into
 * the shared StudentInfoProvider singleton, and getSignInfos reads the list back from the same
 * provider. After each request, success or failure, any old tip is removed, and a hint is added
 * only when the adapter has no items. Subclasses choose the target activities for taps, and a null
 * target turns that tap into a no-op.
 */
package cn.eltevia.common.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.eltevia.common.Date;
import cn.eltevia.common.R;
import cn.eltevia.common.activity.ShareActivity;
import cn.eltevia.common.activity.StudentCardsActivity;
import cn.eltevia.common.adapter.SignInAdapter;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.StudentInfoProvider;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.oauth.ThirdShareAdapterTool;
import cn.eltevia.common.utils.ImageUtil;

import java.util.List;

import prompt.ledongli.cn.suggestive.tips.AddTipView;

public abstract class StudentCardsFragment extends SignInDisplayFragment {

    /**
     * Copied from the host activity in initUI; it stays null when initUI finishes a host of
     * another type.
     */
    private String mStudentId;

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        super.initUI(view, savedInstanceState);
        // Any host other than a StudentCardsActivity has no student id to give, so it is finished
        // and setup stops right after the base initUI.
        if (!(getActivity() instanceof StudentCardsActivity)) {
            getActivity().finish();
            return;
        } else {
            mStudentId = ((StudentCardsActivity) getActivity()).mStudentId;
        }
    }

    @Override
    public SignInAdapter.OnShareClickListener setShareListener() {
        return new SignInAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(CardModel.CardFlow info, Bitmap image) {
                // The share path is keyed on the current time. The intent is not started here: it
                // goes, with the card, bitmap and path, to loadSignInViewInfo.
                String path = ImageUtil.getSharedPath(Date.now());

                Toast.makeText(StudentCardsFragment.this.getActivity(), R.string.share_jump_to, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.putExtra("SHARE_PATH", path);
                intent.setClass(StudentCardsFragment.this.getActivity(), ShareActivity.class);

                ThirdShareAdapterTool.loadSignInViewInfo(StudentCardsFragment.this.getActivity(), info, path, intent, image, false);
            }
        };
    }

    @Override
    protected SignInAdapter.OnAvatarClickListener getAvatarListener() {
        return new SignInAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(int studentId) {
                if (getAvatarMoveToActivity() != null) {
                    Intent intent = new Intent();
                    // The id is sent as a String ("" + 42 gives "42"), so the target must read it
                    // as a string extra.
                    intent.putExtra("student_id", "" + studentId);
                    intent.setClass(getContext(), getAvatarMoveToActivity());
                    getContext().startActivity(intent);
                }
            }
        };
    }

    @Override
    public void clickListItem(int position) {
        if (getClickItemMoveToActvity() != null) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("from", 1);
            intent.setClass(getActivity(), getClickItemMoveToActvity());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Returning null from either target getter makes the matching tap do nothing.
     */
    protected abstract Class<?> getClickItemMoveToActvity();
    protected abstract Class<?> getAvatarMoveToActivity();

    @Override
    public void OnRequestDataSuccess() {
        // Removing the earlier tip first keeps at most one tip on rootView when requests repeat.
        if (tipView != null) {
            AddTipView.removeView(tipView, rootView);
        }

        if (mSignInAdapter.getItemCount() == 0) {
            tipView = AddTipView.addTip(getActivity(), rootView, null, getString(R.string.sign_not_start), R.mipmap.card_flow_hint_image);
        }
    }

    @Override
    public void onRequestDataFailuer() {
        if (tipView != null) {
            AddTipView.removeView(tipView, rootView);
        }

        // Same as the success case but with the no-network hint; if items are already shown from
        // an earlier load, no hint is added and the list stays.
        if (mSignInAdapter.getItemCount() == 0) {
            tipView = AddTipView.addTip(getActivity(), rootView, null, getString(R.string.no_net_hint), R.mipmap.icon_no_internet);
        }
    }

    @Override
    protected List<CardModel.CardFlow> getSignInfos() {
        return StudentInfoProvider.getInstance().getSignInfos();
    }

    @Override
    protected void requestSignInfos(int startId, SucceedAndFailedHandler handler) {
        // The id is written into the shared provider just before the request call, so the provider
        // holds this fragment's student when the request is issued.
        StudentInfoProvider.getInstance().mStudentId = mStudentId;
        StudentInfoProvider.getInstance().requestStudentSignInfos(handler, startId);
    }

}
