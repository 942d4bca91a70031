/*
 * Sign-in card detail screen whose share button opens ShareActivity with an image path named from
 * the current time, and which reports resume and pause to Umeng analytics. When the "from" extra
 * equals 1, initAdapter installs a provider getter that returns StudentInfoProvider and then
 * delegates to the base initAdapter. Otherwise the inherited mGetSignProvider is left as it was.
 */
package cn.eltevia.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.eltevia.common.Date;
import cn.eltevia.common.adapter.BaseCommentsAdapter;
import cn.eltevia.common.dataprovider.SignDisplayProvider;
import cn.eltevia.common.dataprovider.StudentInfoProvider;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.oauth.ThirdShareAdapterTool;
import cn.eltevia.common.utils.ImageUtil;

import com.umeng.analytics.MobclickAgent;

public abstract class StudentCardDetailActivity extends BaseSignInDetailsActivity {

    @Override
    public BaseCommentsAdapter.OnShareClickListener getShareListener() {
        return new BaseCommentsAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(final CardModel.CardFlow info, final Bitmap bitmap) {
                String path = ImageUtil.getSharedPath(Date.now());

                Intent intent = new Intent();
                // No FORCE_SHARE_TYPE extra is added here. ShareActivity's initData therefore
                // reads 0 and waits for the user to pick a target.
                intent.putExtra("SHARE_PATH", path);
                intent.setClass(StudentCardDetailActivity.this, ShareActivity.class);

                ThirdShareAdapterTool.loadSignInViewInfo(StudentCardDetailActivity.this, info, path, intent, bitmap, false);
            }
        };
    }

    @Override
    public void initUI() {
        super.initUI();
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    protected void initAdapter() {
        // opened from a student's profile: read sign-in data from the student provider
        if (getIntent().getIntExtra("from", 0) == 1) {
            // Assigned before super.initAdapter() so the getter is already in place when the base
            // setup runs.
            mGetSignProvider = new SignDisplayProvider.GetSignDisplayProvider() {
                @Override
                public SignDisplayProvider getProvider() {
                    return StudentInfoProvider.getInstance();
                }
            };
        }
        super.initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume report is paired with the pause report in onPause, which keeps Umeng's
        // session timing balanced.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
