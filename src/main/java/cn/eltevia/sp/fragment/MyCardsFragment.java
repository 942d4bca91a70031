/*
 * Supplies the shared sign-in list screen with the current user's own cards. Data comes from the
 * MyCardsProvider singleton, and this class adds the share, avatar and item-click actions and the
 * empty-state tip. After each request, whether it succeeds or fails, any old tip is removed, and a
 * new one is shown only when the adapter is empty.
 */
package cn.eltevia.sp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import cn.eltevia.common.Date;
import cn.eltevia.common.activity.ShareActivity;
import cn.eltevia.common.adapter.SignInAdapter;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.fragment.SignInDisplayFragment;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.oauth.ThirdShareAdapterTool;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.PersonInfoActivity;
import cn.eltevia.sp.activity.SignInDetailsActivity;
import cn.eltevia.sp.dataprovider.MyCardsProvider;

import java.util.List;

import prompt.ledongli.cn.suggestive.tips.AddTipView;

public class MyCardsFragment extends SignInDisplayFragment {

    @Override
    public SignInAdapter.OnShareClickListener setShareListener() {
        return new SignInAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(CardModel.CardFlow cardFlow, Bitmap bitmap) {
                // The share image path is keyed on the current time. The intent is not started
                // here; it is handed, together with the path and the bitmap, to
                // ThirdShareAdapterTool.
                String sharedImagePath = ImageUtil.getSharedPath(Date.now());
                Toast.makeText(getActivity(), R.string.share_jump_to, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("SHARE_PATH", sharedImagePath);
                intent.setClass(getActivity(), ShareActivity.class);
                ThirdShareAdapterTool.loadSignInViewInfo(getActivity(), cardFlow, sharedImagePath, intent, bitmap, false);
            }
        };
    }

    @Override
    protected SignInAdapter.OnAvatarClickListener getAvatarListener() {
        return new SignInAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(int user_id) {
                Intent intent = new Intent();
                // The id travels as a String extra, so the receiving screen has to read it with
                // getStringExtra, not getIntExtra.
                intent.putExtra("student_id", user_id + "");
                intent.setClass(getContext(), PersonInfoActivity.class);
                getContext().startActivity(intent);
            }
        };
    }

    @Override
    protected void requestSignInfos(int offset, SucceedAndFailedHandler handler) {
        // The offset is passed through unchanged; getSignInfos then reads the list the provider
        // stores.
        MyCardsProvider.getInstance().requestSelfSignInfos(handler, offset);
    }

    @Override
    protected List<CardModel.CardFlow> getSignInfos() {
        return MyCardsProvider.getInstance().getSignInfos();
    }

    @Override
    public void clickListItem(int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        //从MyCardsFragment中进入
        intent.putExtra("from", 1);
        intent.setClass(getActivity(), SignInDetailsActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void OnRequestDataSuccess() {
        // Removing the old tip first keeps at most one tip on rootView, and a list that now has
        // items shows none.
        if (tipView != null) {
            AddTipView.removeView(tipView, rootView);
        }
        if (mSignInAdapter.getItemCount() == 0) {
            tipView = AddTipView.addTip(getActivity(), rootView, null, getString(R.string.sign_not_start), R.mipmap.card_flow_hint_image);
        }
    }

    @Override
    public void onRequestDataFailuer() {
        // Same tip handling as on success but with the no-network hint, so a failed request over
        // items already loaded shows no tip.
        if (tipView != null) {
            AddTipView.removeView(tipView, rootView);
        }
        if (mSignInAdapter.getItemCount() == 0) {
            tipView = AddTipView.addTip(getActivity(), rootView, null, getString(R.string.no_net_hint), R.mipmap.icon_no_internet);
        }

    }


}
