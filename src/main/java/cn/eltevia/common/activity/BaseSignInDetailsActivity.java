/*
 * Comment screen for one sign-in card taken from the shared sign display provider. initData picks
 * the card by the intent's position extra, builds the comments adapter and presets the reply
 * target in mReplyInfo. A row click retargets that reply: row 0 is the card itself, and later rows
 * map to reply position - 1. The send button posts the text through the provider. On success, a
 * clone of mReplyInfo is appended to the list, the result code switches to the sign-flow update
 * value, and the target resets to the card owner. Back and the home button both return that result
 * code.
 */
package cn.eltevia.common.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.R;
import cn.eltevia.common.SProgramTextWatcher;
import cn.eltevia.common.adapter.BaseCommentsAdapter;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.SignDisplayProvider;
import cn.eltevia.common.listener.ItemClickSupport;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.utils.BaseUserUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class BaseSignInDetailsActivity extends CommonBaseActivity {

    public static final String TAG = BaseSignInDetailsActivity.class.getName();

    /**
     * The watcher built in initUI limits input to 140 characters and 3 lines.
     */
    private final int MAX_COMMENT_LENGTH = 140;
    private final int MAX_LINES = 3;

    /**
     * Owner matches list position 0, the card header row. Coach uses -1, which is never a list
     * position, so only initReplyInput can select it.
     */
    private final int REPLY_TO_OWNER = 0;
    private final int REPLY_TO_COACH = -1;

    private EditText mEditCommentInput;
    private RecyclerView mRecyclerView;
    protected BaseCommentsAdapter mCommentsAdapter;
    protected CardModel.CardInfo mCardInfo;

    public SignDisplayProvider.GetSignDisplayProvider mGetSignProvider;
    public CardModel.ReplyInfo mReplyInfo;
    /**
     * Result returned on back or home; it stays 2000 unless a comment post succeeds.
     */
    private int mResultCode = 2000;

    @Override
    public void moveToMainActivity() {

    }

    @Override
    public int getId() {
        return R.layout.activity_sign_in_details;
    }

    @Override
    public void initUI() {
        setActionBarShowHome(true);
        mEditCommentInput = (EditText) findViewById(R.id.edt_intput);
        mEditCommentInput.addTextChangedListener(new SProgramTextWatcher(mEditCommentInput, null, MAX_COMMENT_LENGTH).setMaxLines(MAX_LINES));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_comments);
        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Position 0 is the card header, so reply rows are offset by one; clicking
                        // position 3 targets reply index 2.
                        if (position != 0) {
                            // Returning here skips updateReplyInfo, so the previous reply target
                            // stays in place.
                            if (mCommentsAdapter.getReplyInfo(position - 1).uid == BaseUserUtil.userId()){
                                // 不允许回复自己
                                return;
                            }
                            mEditCommentInput.setHint(getString(R.string.card_reply) + mCommentsAdapter.getReplyInfo(position - 1).nickname);
                            showKeyBoard(mEditCommentInput);
                        } else {
                            mEditCommentInput.setHint(R.string.card_reply_hint);
                            hideKeyBoard(mEditCommentInput);
                        }

                        updateReplyInfo(position);
                    }
                }
        );

        // 发送
        Button sendButton = (Button) findViewById(R.id.btn_send);
        // The layout may lack a send button; without one, comments cannot be posted from this
        // screen.
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard(mEditCommentInput);
                    clickSendCommentButton();
                }
            });
        }
    }

    @Override
    public void initData() {
        // initAdapter reads the provider through this wrapper, so the wrapper must be assigned
        // before initAdapter runs.
        mGetSignProvider = new SignDisplayProvider.GetSignDisplayProvider() {
            @Override
            public SignDisplayProvider getProvider() {
                return SignDisplayProvider.getInstance();
            }
        };
        mReplyInfo = new CardModel.ReplyInfo();
        initAdapter();
        mRecyclerView.setAdapter(mCommentsAdapter);
        // progressBarShow does nothing until the dialog exists, so the dialog is created here
        // before any send.
        initProgressBar(getString(R.string.card_replying));
        // Runs last because it needs both mCardInfo and the adapter's reply list.
        initReplyInput();
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super finishes the activity, so the caller sees whether a comment
        // was posted.
        setResult(mResultCode);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(mResultCode);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // update reply info when reply item position clicked ...
    public void updateReplyInfo(int position) {
        // When no card was found, nothing is updated and mReplyInfo keeps its default fields.
        if (mCardInfo != null) {
            if (position == REPLY_TO_OWNER) {
                mReplyInfo.to_uid = mCardInfo.owner_info.uid;
                mReplyInfo.to_nickname = mCardInfo.owner_info.nickname;
                mReplyInfo.to_avatar = mCardInfo.owner_info.avatar;
            } else if (position == REPLY_TO_COACH) {
                mReplyInfo.to_uid = mCardInfo.comment_coach_uid;
                mReplyInfo.to_nickname = mCardInfo.comment_coach_nickname;
                mReplyInfo.to_avatar = mCardInfo.comment_coach_avatar;
            } else {
                CardModel.ReplyInfo replyInfo = mCommentsAdapter.getReplyInfo(position - 1);
                mReplyInfo.to_uid = replyInfo.uid;
                mReplyInfo.to_nickname = replyInfo.nickname;
                mReplyInfo.to_avatar = replyInfo.avatar;
            }

            mReplyInfo.card_id = mCardInfo.id;
            mReplyInfo.avatar = BaseUserUtil.getUserAvatar();
            mReplyInfo.nickname = BaseUserUtil.getUserName();
            mReplyInfo.uid = BaseUserUtil.userId();
            // The timestamp is in seconds, not milliseconds.
            mReplyInfo.create_time = System.currentTimeMillis() / 1000;
        }
    }

    public void setHint(String hint) {
        if (mEditCommentInput != null) {
            mEditCommentInput.setHint(hint);
        }
    }

    public EditText getEditText() {
        return mEditCommentInput;
    }

    protected void initAdapter() {

        int position = getIntent().getIntExtra("position", 0);
        ArrayList<CardModel.ReplyInfo> replyInfos = new ArrayList<>();
        CardModel.CardFlow cardFlow = null;
        // An empty provider list or an out-of-range position leaves an empty reply list, a null
        // flow and a null mCardInfo.
        if (mGetSignProvider.getProvider().getSignInfos().size() != 0 && position < mGetSignProvider.getProvider().getSignInfos().size()) {
            // Raw cast of the card's reply list; it holds the replies shown below the header.
            replyInfos = (ArrayList) mGetSignProvider.getProvider().getSignInfos().get(position).replyinfo;
            cardFlow = mGetSignProvider.getProvider().getSignInfos().get(position);
            mCardInfo = cardFlow.cardinfo;
        }
        mCommentsAdapter = new BaseCommentsAdapter(replyInfos, this, cardFlow, getShareListener(), getAvatarListener());
        boolean forceShare = getIntent().getBooleanExtra("FORCE_SHARE", false);
        // The FORCE_SHARE extra only switches the adapter flag on; it never switches it off.
        if (forceShare) {
            mCommentsAdapter.mForceShare = true;
        }
    }

    protected void initReplyInput() {
        if (mCardInfo != null) {
            // When the owner views their own card, there are no replies yet and a coach has
            // commented, the first reply defaults to the coach.
            if (BaseUserUtil.userId() == mCardInfo.owner_info.uid && mCommentsAdapter.getReplyInfos().size() == 0 && mCardInfo.comment_coach_uid > 0) {
                updateReplyInfo(REPLY_TO_COACH);
                mEditCommentInput.setHint(getString(R.string.card_reply) + mCardInfo.comment_coach_nickname);
            } else {
                updateReplyInfo(REPLY_TO_OWNER);
            }
        }
    }

    private void clickSendCommentButton() {
        MobclickAgent.onEvent(this, "Comment_Click");
        // Only spaces and newlines are stripped, so input such as "  \n " counts as empty, while
        // tabs still count as content.
        if (mEditCommentInput.getText().toString().replace(" ", "").replace("\n", "").length() == 0) {
            showMsg(getString(R.string.card_comment_toast));
            return;
        }
        // Stored here so the clone taken in updateCommentUI carries the posted text and time.
        mReplyInfo.content = mEditCommentInput.getText().toString();
        mReplyInfo.create_time = System.currentTimeMillis() / 1000;
        this.progressBarShow(getString(R.string.card_replying));
        // The post sends the card id, the target uid and the text read again from the input field.
        mGetSignProvider.getProvider().commentPost(new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object o) {
                showMsg(getString(R.string.card_relpy_success));
                progressBarHide();

                // The order matters: updateCommentUI clones mReplyInfo with the current target
                // before the reset below overwrites it with the owner.
                updateCommentUI();
                updateSignFlow();

                // reset reply info
                updateReplyInfo(REPLY_TO_OWNER);
                mEditCommentInput.setHint(getString(R.string.card_reply_hint));
            }

            @Override
            public void onFailure(int i) {
                showMsg(getString(R.string.card_reply_failure));
                progressBarHide();
            }
        }, mReplyInfo.card_id, mReplyInfo.to_uid, mEditCommentInput.getText().toString());
    }

    public void updateCommentUI() {
        mEditCommentInput.setText("");
        // If cloning throws, this blank ReplyInfo is appended instead.
        CardModel.ReplyInfo input = new CardModel.ReplyInfo();
        try {
            input = (CardModel.ReplyInfo) mReplyInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mCommentsAdapter.getReplyInfos().add(input);
        // Raises the card's reply count that the header row reads.
        mCommentsAdapter.mCardFlow.cardinfo.reply_count++;

        mCommentsAdapter.notifyDataSetChanged();
        if (mRecyclerView != null && mCommentsAdapter.getItemCount() > 0) {
            // Scrolls to the last item so the new comment is visible.
            mRecyclerView.scrollToPosition(mCommentsAdapter.getItemCount() - 1);
        }
    }

    public void updateSignFlow() {
        // update sign flow view
        mResultCode = BaseConstants.SIGN_FLOW_UPDATE;
    }

    public abstract BaseCommentsAdapter.OnAvatarClickListener getAvatarListener();

    public abstract BaseCommentsAdapter.OnShareClickListener getShareListener();

}
