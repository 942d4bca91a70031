/*
 * Shows one card's details and its replies in a comment list, loading the card by id with a POST
 * request and wiring a share action. initAdapter creates an empty BaseCommentsAdapter at once and
 * queues the request. When a response with error code 0 arrives, its card and replies fill
 * mCardInfo and the adapter, and the reply input is set up.
 */
package cn.eltevia.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.Date;
import cn.eltevia.common.JsonFactory;
import cn.eltevia.common.R;
import cn.eltevia.common.adapter.BaseCommentsAdapter;
import cn.eltevia.common.model.CardDetailModel;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.oauth.ThirdShareAdapterTool;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;

import java.util.ArrayList;
import java.util.Map;

public abstract class ReplyDetailInfoActivity extends BaseSignInDetailsActivity {

    @Override
    public BaseCommentsAdapter.OnShareClickListener getShareListener() {
        return new BaseCommentsAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(CardModel.CardFlow info, Bitmap bitmap) {
                // A fresh share path is derived from the current time and carried in the
                // SHARE_PATH extra of an intent aimed at ShareActivity; ThirdShareAdapterTool
                // receives the card, path, intent and bitmap together.
                String path = ImageUtil.getSharedPath(Date.now());
                Intent intent = new Intent();
                intent.putExtra("SHARE_PATH", path);
                intent.setClass(ReplyDetailInfoActivity.this, ShareActivity.class);
                ThirdShareAdapterTool.loadSignInViewInfo(ReplyDetailInfoActivity.this, info, path, intent, bitmap, false);
            }
        };
    }

    @Override
    public void initUI() {
        super.initUI();
        setActionBarShowHome(true);
        setTitle(R.string.detial);
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    protected void initAdapter() {
        // A missing DETAIL_CARD_ID extra falls back to 0, which is then sent as the card id "0".
        int card_id = getIntent().getIntExtra("DETAIL_CARD_ID", 0);
        String uid = "" + BaseUserUtil.userId();
        String pc = BaseUserUtil.deviceId();
        String url = BaseConstants.BASE_URL_V2 + "card/card_info";
        Map<String, String> mapStr = new ArrayMap<>();
        mapStr.put("uid", uid);
        mapStr.put("pc", pc);
        mapStr.put("card_id", card_id + "");
        VolleyHandler<String> sh = new VolleyHandler<String>() {
            @Override
            protected void onSuccess(String response) {

                try {
                    CardDetailModel cardModel = JsonFactory.fromJson(response, CardDetailModel.class);
                    // A null parse result maps to -1, so both a missing model and a non-zero
                    // error_code go to onFailure(0), whose body is empty.
                    int error = cardModel != null ? cardModel.error_code : -1;
                    if (0 != error) {
                        onFailure(0);
                    } else {
                        // Any exception from here on, such as from a null ret or cardinfo, is
                        // caught below and only printed, which leaves the adapter empty.
                        cardModel.ret.cardinfo.toImageList();
                        CardModel.CardFlow cardFlow = cardModel.ret;
                        ArrayList<CardModel.ReplyInfo> comments = (ArrayList<CardModel.ReplyInfo>) cardModel.ret.replyinfo;
                        mCardInfo = cardFlow.cardinfo;
                        initReplyInput();
                        mCommentsAdapter.setData(comments, cardFlow);
                        mCommentsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(int errorCode) {
            }
        };

        // The request is only queued here; the success callback dereferences mCommentsAdapter, so
        // it relies on the response arriving after the assignment at the end of this method.
        VolleyManager.getInstance().requestStringPost(url, mapStr, sh);

        ArrayList<CardModel.ReplyInfo> comments = new ArrayList<>();
        CardModel.CardFlow cardFlow = null;
        // Starts with no replies and a null card flow, so the list stays empty until a successful
        // response replaces both through setData.
        mCommentsAdapter = new BaseCommentsAdapter(comments, this, cardFlow, getShareListener(), getAvatarListener());
    }
}
