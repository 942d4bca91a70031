/*
 * Shows the details of one sign-in record through the shared base screen, adding the handlers for
 * the share and avatar taps that this app needs. It also picks the data source: when the launching
 * intent carries "from" equal to 1, the screen reads from MyCardsProvider. Otherwise it keeps
 * whatever provider the base screen uses.
 */
package cn.eltevia.sp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.eltevia.common.Date;
import cn.eltevia.common.activity.BaseSignInDetailsActivity;
import cn.eltevia.common.activity.ShareActivity;
import cn.eltevia.common.adapter.BaseCommentsAdapter;
import cn.eltevia.common.dataprovider.SignDisplayProvider;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.oauth.ThirdShareAdapterTool;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.sp.dataprovider.MyCardsProvider;

import com.umeng.analytics.MobclickAgent;

public class SignInDetailsActivity extends BaseSignInDetailsActivity {
    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    public BaseCommentsAdapter.OnShareClickListener getShareListener() {
        return new BaseCommentsAdapter.OnShareClickListener(){
            @Override
            public void onShareClick(CardModel.CardFlow info, Bitmap bitmap) {
                // The share image path is keyed by the current time, so each share press gets its
                // own path; the same path goes into the intent and into loadSignInViewInfo.
                String shareImagePath = ImageUtil.getSharedPath(Date.now());
                Intent intent = new Intent();
                intent.putExtra("SHARE_PATH", shareImagePath);
                intent.setClass(SignInDetailsActivity.this, ShareActivity.class);
                ThirdShareAdapterTool.loadSignInViewInfo(SignInDetailsActivity.this, info, shareImagePath, intent, bitmap, false);
            }
        };
    }

    @Override
    public BaseCommentsAdapter.OnAvatarClickListener getAvatarListener() {
        return new BaseCommentsAdapter.OnAvatarClickListener(){
            @Override
            public void onAvatarClick(int studentId) {
                Intent intent = new Intent();
                // The id is sent as a string, not an int, so 42 becomes "42"; the receiving screen
                // has to read it with getStringExtra.
                intent.putExtra("student_id", "" + studentId);
                intent.setClass(SignInDetailsActivity.this, PersonInfoActivity.class);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void initAdapter() {
        // A missing "from" extra reads as 0, which keeps the default provider.
        int from = getIntent().getIntExtra("from", 0);
        if (from == 1) {
            // This is assigned before super.initAdapter() runs, so the provider is already set
            // when the base setup starts.
            mGetSignProvider = new SignDisplayProvider.GetSignDisplayProvider() {
                @Override
                public SignDisplayProvider getProvider() {
                    return MyCardsProvider.getInstance();
                }
            };
        }
        super.initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("\u8be6\u60c5");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
