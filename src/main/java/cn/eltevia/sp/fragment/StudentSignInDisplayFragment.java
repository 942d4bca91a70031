/*
 * Shows the student's sign-in card list by extending SignInDisplayFragment and supplying its
 * listeners. Share taps hand a fresh share path and intent to ThirdShareAdapterTool, avatar taps
 * open a person page, and list taps open a details screen. After each data request, an empty list
 * gets a tip view that depends on whether the request succeeded. The fragment also registers
 * itself with a host that implements TabFragmentInterface, and it reports page start and end to
 * analytics.
 */
package cn.eltevia.sp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.eltevia.common.Date;
import cn.eltevia.common.activity.ShareActivity;
import cn.eltevia.common.adapter.SignInAdapter;
import cn.eltevia.common.fragment.SignInDisplayFragment;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.oauth.ThirdShareAdapterTool;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.PersonInfoActivity;
import cn.eltevia.sp.activity.SignInDetailsActivity;
import cn.eltevia.sp.interfaces.TabFragmentInterface;

import com.umeng.analytics.MobclickAgent;

import prompt.ledongli.cn.suggestive.tips.AddTipView;

public class StudentSignInDisplayFragment extends SignInDisplayFragment {

    /**
     * Set only in onAttach, and only when the host activity implements TabFragmentInterface; it
     * stays null otherwise, so onHiddenChanged then does nothing.
     */
    private TabFragmentInterface mInterface;

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        super.initUI(view, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after the base data setup and logs the event each time initData is called.
        MobclickAgent.onEvent(getActivity(), "Main_Click");
    }

    @Override
    public SignInAdapter.OnShareClickListener setShareListener() {
        return new SignInAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(final CardModel.CardFlow info, final Bitmap bitmap) {
                // The path is derived from the current time so each share gets its own path; the
                // same value goes into the intent extra and to loadSignInViewInfo.
                String path = ImageUtil.getSharedPath(Date.now());
                Toast.makeText(getActivity(), R.string.share_jump_to, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("SHARE_PATH", path);
                intent.setClass(getActivity(), ShareActivity.class);

                // The intent is not started here; it is passed to ThirdShareAdapterTool together
                // with the card, path and bitmap.
                ThirdShareAdapterTool.loadSignInViewInfo(getActivity(), info, path, intent, bitmap, false);
            }
        };
    }

    @Override
    protected SignInAdapter.OnAvatarClickListener getAvatarListener() {
        return new SignInAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(int uid) {
                Intent intent = new Intent();
                // The id is sent as a String, for example 42 becomes "42", so PersonInfoActivity
                // must read a string extra.
                intent.putExtra("student_id",uid +"");
                intent.setClass(getActivity(), PersonInfoActivity.class);
                getActivity().startActivity(intent);
            }
        };
    }

    @Override
    public void clickListItem(int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.setClass(getActivity(), SignInDetailsActivity.class);
        // Only the position is passed, so the details screen must find the item by index; the
        // result for request code 0 goes to the activity, not this fragment.
        getActivity().startActivityForResult(intent,0);
    }

    @Override
    public void OnRequestDataSuccess() {
        // Any earlier tip is removed first so tips never stack up across repeated requests.
        if (tipView != null) {
            AddTipView.removeView(tipView, rootView);
        }
        // The tip is shown only when the adapter holds no items, so a filled list is left as it
        // is.
        if (mSignInAdapter.getItemCount() == 0) {
            tipView = AddTipView.addTip(getActivity(), rootView, null, getString(R.string.sign_no_start), R.mipmap.card_flow_hint_image);
        }
    }

    @Override
    public void onRequestDataFailuer() {
        if (tipView != null) {
            AddTipView.removeView(tipView, rootView);
        }
        // On failure, items already in the adapter stay visible and no network hint is added; the
        // hint appears only when nothing is loaded.
        if (mSignInAdapter.getItemCount() == 0) {
            tipView = AddTipView.addTip(getActivity(), rootView, null, getString(R.string.no_net_hint), R.mipmap.icon_no_internet);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers with true on attach, while onHiddenChanged passes false each time the fragment
        // becomes visible again.
        if (context instanceof TabFragmentInterface) {
            mInterface = (TabFragmentInterface) context;
            mInterface.setTabFragment(this, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible period is tracked under one name.
        MobclickAgent.onPageStart("StudentSignInDisplayFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudentSignInDisplayFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment is being shown, not when it is hidden.
        if (!hidden && mInterface != null) {
            mInterface.setTabFragment(this, false);
        }
    }
}
