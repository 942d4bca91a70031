/*
 * Lists the replies that SThumbProvider fetches in a RecyclerView. Tapping a row opens that row's
 * card in ReplyDetailInfoSActivity. An empty result shows a hint in the root frame, and a failed
 * request shows a no-network hint with a retry that runs the same request again.
 */
package cn.eltevia.sp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import cn.eltevia.common.adapter.ReplyAdapter;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.ReplyInfoModel;
import cn.eltevia.sp.R;
import cn.eltevia.sp.dataprovider.SThumbProvider;

import java.util.ArrayList;
import java.util.List;

import prompt.ledongli.cn.suggestive.tips.AddTipView;

public class ThumbActivity extends BaseActivity {
    /**
     * The list starts empty, so the adapter built in initUI has a list before any data arrives.
     */
    private List<ReplyInfoModel> mReplyInfoModelList = new ArrayList<>();
    private ReplyAdapter mReplyAdapter;
    private FrameLayout mRootView;

    @Override
    public int getId() {
        return R.layout.activity_thumb_me;
    }

    @Override
    public void initUI() {
        setActionBarShowHome(true);
        getSupportActionBar().setTitle("\u8d5e\u4e86\u6211");
        RecyclerView mThumbMe = (RecyclerView) findViewById(R.id.lv_thumb_me_info);
        mThumbMe.setHasFixedSize(true);
        mRootView = (FrameLayout) findViewById(R.id.fl_root);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mThumbMe.setLayoutManager(layoutManager);
        ReplyAdapter.OnItemClickListener onItemClickListener = new ReplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(ThumbActivity.this, ReplyDetailInfoSActivity.class);
                // The card id comes from the provider's list at the tapped position, not from the
                // adapter's list. The two hold the same list after notifyDataChange, so their
                // positions line up.
                intent.putExtra("DETAIL_CARD_ID", SThumbProvider.getInstance().replyInfoModelList.get(position).card_id);
                startActivity(intent);
            }
        };
        mReplyAdapter = new ReplyAdapter(this, mReplyInfoModelList, onItemClickListener);
        mThumbMe.setAdapter(mReplyAdapter);
    }

    @Override
    public void initData() {
        setThumbInfo();
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    /**
     * This is called from initData and again by the retry listener. Each failure adds a new tip
     * view to mRootView with its own retry.
     */
    private void setThumbInfo() {
        SThumbProvider.getInstance().RequestThumbInfo(new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object obj) {
                // Only a non-empty result is handed to the adapter; on an empty result the list
                // stays as it was and a hint is shown.
                if (SThumbProvider.getInstance().replyInfoModelList.size() > 0) {
                    notifyDataChange(SThumbProvider.getInstance().replyInfoModelList);
                } else {
                    AddTipView.addTip(ThumbActivity.this, mRootView, null, getString(R.string.no_like_hint), R.mipmap.no_like);
                }
            }

            @Override
            public void onFailure(int error) {
                AddTipView.addTip(ThumbActivity.this, mRootView, new AddTipView.OnRetryListener() {
                    @Override
                    public void retry() {
                        setThumbInfo();
                    }
                }, getString(R.string.no_internet), R.mipmap.icon_no_internet);
            }
        });
    }

    /**
     * This replaces the list reference rather than copying items, then redraws the whole list,
     * because setHasFixedSize only fixes the RecyclerView's size, not its content.
     */
    public void notifyDataChange(List<ReplyInfoModel> replyInfoModelList) {
        this.mReplyInfoModelList = replyInfoModelList;
        mReplyAdapter.setReplyInfoModelList(mReplyInfoModelList);
        mReplyAdapter.notifyDataSetChanged();
    }
}
