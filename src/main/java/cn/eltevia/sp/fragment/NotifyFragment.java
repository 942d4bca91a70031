/*
 * Shows the notification page: reply and like counts with dot markers, and a list of coach
 * replies. Both come from the SNotifyProvider singleton, and the callbacks ignore their model
 * argument and read the provider's fields instead. initData requests both once, and onResume
 * requests the counts again, so they refresh each time the page returns. Taps on the two count
 * rows and on list items open their screens, and the page is tracked with MobclickAgent.
 */
package cn.eltevia.sp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.eltevia.common.adapter.ReplyAdapter;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.fragment.BaseFragment;
import cn.eltevia.common.model.ReplyInfoModel;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.ReplyDetailInfoSActivity;
import cn.eltevia.sp.activity.ReplyMeSActivity;
import cn.eltevia.sp.activity.ThumbActivity;
import cn.eltevia.sp.dataprovider.SNotifyProvider;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知页面：回复、点赞计数及教练回复列表
 */
public class NotifyFragment extends BaseFragment {


    private TextView mTvReplyCount, mTvThumbCount;
    private ImageView mReplyDot;
    private ImageView mSupportDot;
    private ReplyAdapter mCoachReplyAdapter;
    /**
     * Starts empty so that the adapter built in initUI has a list. notifyDataChange later replaces
     * it with the provider's list.
     */
    private List<ReplyInfoModel> mReplyInfoModelList  = new ArrayList<>();

    @Override
    public int getResId() {
        return R.layout.fragment_notify_user;
    }

    @Override
    public void initData() {
        setUnreadMessageCount();
        setCoachMessage();
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        mReplyDot = (ImageView) view.findViewById(R.id.iv_notify_reply_dot);
        mSupportDot = (ImageView) view.findViewById(R.id.iv_notify_support_dot);
        mTvReplyCount = (TextView) view.findViewById(R.id.tv_reply_count);
        mTvThumbCount = (TextView) view.findViewById(R.id.tv_thumb_count);
        View mReplyMe = view.findViewById(R.id.rl_reply_info);
        View mThumbInfo = view.findViewById(R.id.rl_thumb_me);
        RecyclerView mCoachReply = (RecyclerView) view.findViewById(R.id.rv_notify_coach_reply);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mCoachReply.setLayoutManager(layoutManager);
        mReplyMe.setOnClickListener((View v) ->
        {
            MobclickAgent.onEvent(getActivity(), "Comment_List");
            Intent intent = new Intent();
            intent.setClass(getActivity(), ReplyMeSActivity.class);
            getActivity().startActivity(intent);
        });

        mThumbInfo.setOnClickListener((View v) ->
        {
            MobclickAgent.onEvent(getActivity(), "Like_List");
            Intent intent = new Intent();
            intent.setClass(getActivity(), ThumbActivity.class);
            getActivity().startActivity(intent);
        });
        ReplyAdapter.OnItemClickListener onItemClickListener = new ReplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ReplyDetailInfoSActivity.class);
                // Reads the card id from the provider's list. The position matches because
                // notifyDataChange hands that same list to the adapter.
                intent.putExtra("DETAIL_CARD_ID", SNotifyProvider.getInstance().replyInfoModelList.get(position).card_id);
                getActivity().startActivity(intent);
            }
        };
        mCoachReplyAdapter = new ReplyAdapter(getActivity(), mReplyInfoModelList, onItemClickListener);
        mCoachReply.setAdapter(mCoachReplyAdapter);
    }


    public void  setCoachMessage(){
        SNotifyProvider.getInstance().RequestCoachMessage(new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object model) {
                // A null list leaves the current entries in place; failure is ignored in the same
                // way.
                if (SNotifyProvider.getInstance().replyInfoModelList!=null){
                    notifyDataChange(SNotifyProvider.getInstance().replyInfoModelList);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    public void notifyDataChange(List<ReplyInfoModel> replyInfoModelList){
        // Keeps the provider's list object itself, not a copy.
        mReplyInfoModelList = replyInfoModelList;
        mCoachReplyAdapter.setReplyInfoModelList(mReplyInfoModelList);
        mCoachReplyAdapter.notifyDataSetChanged();
    }

    public void setUnreadMessageCount(){
        SNotifyProvider.getInstance().RequestUnreadMessageCount(new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object model) {
                // A count above 0 shows the number and the dot. 0 or less blanks the text and
                // hides the dot with INVISIBLE, which keeps its space in the layout.
                if(SNotifyProvider.getInstance().likeCount > 0) {
                    mTvThumbCount.setText(SNotifyProvider.getInstance().likeCount + "");
                    mSupportDot.setVisibility(View.VISIBLE);
                } else {
                    mTvThumbCount.setText("");
                    mSupportDot.setVisibility(View.INVISIBLE);
                }

                if(SNotifyProvider.getInstance().replyCount > 0) {
                    mTvReplyCount.setText(SNotifyProvider.getInstance().replyCount + "");
                    mReplyDot.setVisibility(View.VISIBLE);
                } else {
                    mTvReplyCount.setText("");
                    mReplyDot.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // On failure both counts are cleared and both dots hidden, as if nothing were
                // unread.
                mTvReplyCount.setText("");
                mTvThumbCount.setText("");
                mSupportDot.setVisibility(View.INVISIBLE);
                mReplyDot.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counts are requested again on every resume, in addition to the request from
        // initData.
        setUnreadMessageCount();
        // onPageStart here and onPageEnd in onPause use the same page name, so MobclickAgent pairs
        // them.
        MobclickAgent.onPageStart("NotifyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NotifyFragment");
    }

}
