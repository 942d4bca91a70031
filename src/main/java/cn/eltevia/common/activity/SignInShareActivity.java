/*
 * Detail screen for one sign-in card passed in as JSON, whose share action hands off to
 * ShareActivity. initAdapter parses FORCE_SHARE_CARD_INFO with Gson and builds the comments
 * adapter from the card's flow and reply list. It then copies the force-share flag and type from
 * the intent onto the adapter. The share listener reads that type back from the adapter at click
 * time and forwards it, and avatar taps do nothing.
 */
package cn.eltevia.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.Date;
import cn.eltevia.common.R;
import cn.eltevia.common.adapter.BaseCommentsAdapter;
import cn.eltevia.common.model.CardDetailModel;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.oauth.ThirdShareAdapterTool;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.common.utils.StringUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class SignInShareActivity extends BaseSignInDetailsActivity {

    @Override
    public BaseCommentsAdapter.OnShareClickListener getShareListener() {
        return new BaseCommentsAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(final CardModel.CardFlow info, final Bitmap bitmap) {
                // The file is named from the current time. The same path goes to ShareActivity as
                // SHARE_PATH and to loadSignInViewInfo; the adapter's type goes on as FORCE_SHARE_TYPE.
                String path = ImageUtil.getSharedPath(Date.now());

                Intent intent = new Intent();
                intent.putExtra("SHARE_PATH", path);
                // Read from the adapter when the click happens, so it carries whatever initAdapter
                // stored there.
                intent.putExtra(BaseConstants.FORCE_SHARE_TYPE, mCommentsAdapter.mForceShareType);
                intent.setClass(SignInShareActivity.this, ShareActivity.class);

                ThirdShareAdapterTool.loadSignInViewInfo(SignInShareActivity.this, info, path, intent, bitmap, false);
            }
        };
    }

    @Override
    public BaseCommentsAdapter.OnAvatarClickListener getAvatarListener() {
        return new BaseCommentsAdapter.OnAvatarClickListener() {

            @Override
            public void onAvatarClick(int uid) {
            }
        };
    }

    @Override
    public void initUI() {
        super.initUI();
        setActionBarShowHome(true);
        this.setTitle(getString(R.string.detial));
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    protected void initAdapter() {
        //init adapter
        String cardInfo = getIntent().getStringExtra("FORCE_SHARE_CARD_INFO");
        boolean forceShare = getIntent().getBooleanExtra("FORCE_SHARE", false);
        // If the type extra is absent, it defaults to FORCE_SHARE_WECHAT. An explicit 0 skips the
        // assignment below and keeps the adapter's own value.
        int forceShareType = getIntent().getIntExtra("FORCE_SHARE_TYPE", BaseConstants.FORCE_SHARE_WECHAT);
        CardDetailModel cardModel = null;
        // Only a non-empty string is parsed. Its ret field holds the card flow and the replies
        // used below.
        if (!StringUtil.isEmpty(cardInfo)) {
            try {
                cardModel = new Gson().fromJson(cardInfo, CardDetailModel.class);
            } catch (Exception e) {
            }
        }
        final CardModel.CardFlow cardFlow = cardModel.ret;
        final ArrayList<CardModel.ReplyInfo> comments = (ArrayList<CardModel.ReplyInfo>) cardModel.ret.replyinfo;
        // The card info is also stored in the inherited mCardInfo field.
        mCardInfo = cardFlow.cardinfo;
        // The adapter receives the replies, the card flow and both listeners. The force-share flag
        // and type are set on it afterwards.
        mCommentsAdapter = new BaseCommentsAdapter(comments, this, cardFlow, getShareListener(), getAvatarListener());
        if (forceShare) {
            mCommentsAdapter.mForceShare = true;
        }
        if (forceShareType != 0) {
            mCommentsAdapter.mForceShareType = forceShareType;
        }
    }
}
