/*
 * Shows the replies addressed to the current user as a vertical list and opens a details screen
 * for a tapped reply. initUI builds the RecyclerView and an adapter over the list field, and
 * initData then posts one request for replies. The success handler parses the JSON into models,
 * swaps them into the adapter, and adds an empty-state tip when none came back. A network failure
 * adds a tip whose retry repeats the same request. Subclasses choose the details screen through
 * getMoveToReplyDetailsActivity, and initUI must run before the request because requestReplyList
 * uses mReplyAdapter.
 */
package cn.eltevia.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.R;
import cn.eltevia.common.adapter.ReplyAdapter;
import cn.eltevia.common.model.ReplyInfoModel;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prompt.ledongli.cn.suggestive.tips.AddTipView;

public abstract class ReplyMeActivity extends CommonBaseActivity {
    /**
     * The click listener reads this field by position when a tap happens, and notifyDataChange
     * replaces the reference instead of filling it. A tap therefore indexes the same list object
     * the adapter was last given.
     */
    private List<ReplyInfoModel> mReplyInfoModelList = new ArrayList<>();

    private ReplyAdapter mReplyAdapter;
    private FrameLayout mRootView;

    @Override
    public int getId() {
        return R.layout.activity_reply_me;
    }

    @Override
    public void initUI() {
        setActionBarShowHome(true);
        getSupportActionBar().setTitle(getString(R.string.comment_reply_me));

        RecyclerView replyList = (RecyclerView) findViewById(R.id.lv_reply_me_info);
        mRootView = (FrameLayout) findViewById(R.id.fl_root);
        replyList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        replyList.setLayoutManager(layoutManager);
        ReplyAdapter.OnItemClickListener onItemClickListener = new ReplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position ) {
                Intent intent = new Intent();
                intent.setClass(ReplyMeActivity.this, getMoveToReplyDetailsActivity());
                // The card_id of the tapped row goes out as DETAIL_CARD_ID. Position 2 reads the
                // third model of the list currently held by the field.
                intent.putExtra("DETAIL_CARD_ID", mReplyInfoModelList.get(position).card_id);
                startActivity(intent);
            }
        };
        mReplyAdapter = new ReplyAdapter(this, mReplyInfoModelList, onItemClickListener);
        replyList.setAdapter(mReplyAdapter);
    }

    @Override
    public void initData() {
        requestReplyList();
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    /**
     * Called on every item tap to get the Activity class to start.
     */
    protected abstract Class<?> getMoveToReplyDetailsActivity();

    @Override
    public void moveToMainActivity() {

    }

    private void requestReplyList() {
        String url = BaseConstants.BASE_URL_V2 + "card/replyme_list";

        int uid = BaseUserUtil.userId();
        String device = BaseUserUtil.deviceId();

        // The parameters ask for entries from offset 0 with a count of 10. No later page is
        // requested anywhere in this class, so at most the first batch is shown.
        Map<String, String> mapStr = new ArrayMap<>();
        mapStr.put("uid", "" + uid);
        mapStr.put("pc", device);
        mapStr.put("start","0");
        mapStr.put("count", "10");

        VolleyHandler<String> handler = new VolleyHandler<String>(){
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only error_code 0 is treated as success. Any other code shows the
                    // net_failure message and leaves the list as it was. A malformed body is only
                    // printed, and the screen is left unchanged.
                    int errorCode = object.getInt("error_code");
                    if (errorCode == 0) {
                        JSONArray jsonArray = object.getJSONArray("ret");

                        List<ReplyInfoModel> replyInfoModelList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            ReplyInfoModel replyInfoModel = ReplyInfoModel.StringToReplyInfoModel(jsonArray.get(i).toString());
                            // Every parsed item is tagged NOTIFY_ALL_REPLY before it reaches the
                            // adapter.
                            replyInfoModel.replyType = BaseConstants.NOTIFY_ALL_REPLY;
                            replyInfoModelList.add(replyInfoModel);
                        }

                        // The new list is applied before the empty check, so an empty result still
                        // clears any old rows before the tip is added.
                        notifyDataChange(replyInfoModelList);

                        if (replyInfoModelList.size() == 0) {
                            AddTipView.addTip(ReplyMeActivity.this,
                                    mRootView,
                                    null,
                                    getString(R.string.no_reply_hint),
                                    R.mipmap.no_reply);
                        }

                    } else {
                        showMsg(getString(R.string.net_failure));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                // The retry listener calls requestReplyList again, which builds and posts a fresh
                // request with the same parameters.
                AddTipView.addTip(ReplyMeActivity.this,
                        mRootView,
                        new AddTipView.OnRetryListener() {
                            @Override
                            public void retry() {
                                requestReplyList();
                            }
                        },
                        getString(R.string.no_internet),
                        R.mipmap.icon_no_internet);
            }
        };
        VolleyManager.getInstance().requestStringPost(url, mapStr, handler);

        // This runs right after the request is handed to VolleyManager. It rebinds the adapter to
        // whatever list the field holds at that point and redraws it.
        mReplyAdapter.setReplyInfoModelList(mReplyInfoModelList);
        mReplyAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the field with the given list, gives the same object to the adapter and redraws
     * every row. There is no per-item diff.
     */
    public void notifyDataChange(List<ReplyInfoModel> replyInfoModelList) {
        mReplyInfoModelList = replyInfoModelList;
        mReplyAdapter.setReplyInfoModelList(mReplyInfoModelList);
        mReplyAdapter.notifyDataSetChanged();
    }
}
