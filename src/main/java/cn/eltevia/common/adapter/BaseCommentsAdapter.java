/*
 * Feeds a RecyclerView that shows one card as a header at position 0, followed by its replies.
 * getItemViewType marks position 0 as the header, so onCreateViewHolder inflates the header layout
 * for it and a comment row for every other position. onBindViewHolder fills the header from
 * mCardFlow and each row from mCommentList shifted by one. Header taps on the like views go
 * through clickLikeArea, which marks the card liked at once, calls SignDisplayProvider.likePost,
 * and rebinds every row on success. Subclasses can replace the header holder through
 * getHeaderViewHolder and the coach section through setCoachComments.
 */
package cn.eltevia.common.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.DateUtil;
import cn.eltevia.common.ImageResourceSelector;
import cn.eltevia.common.R;
import cn.eltevia.common.activity.BaseSignInDetailsActivity;
import cn.eltevia.common.activity.CommonBaseActivity;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.SignDisplayProvider;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.model.ImageInfoWithUrlModel;
import cn.eltevia.common.model.SignImageViewModel;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.common.utils.RxUtil;
import cn.eltevia.common.utils.SignImageViewGenerator;
import cn.eltevia.common.utils.TypefaceUtil;
import cn.eltevia.common.view.CommentsHeaderViewHolder;
import cn.eltevia.common.volley.VolleyManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class BaseCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = BaseCommentsAdapter.class.getName();

    private static final int TYPE_ITEM = 0;

    private static final int TYPE_HEADER = 1;

    /**
     * Card shown in the header; header binding and like handling read its cardinfo and islikeinfo,
     * and a null card leaves the header unbound.
     */
    public CardModel.CardFlow mCardFlow;

    /**
     * Replies in display order; list index equals adapter position minus one, and a null list
     * leaves only the header row.
     */
    public List<CardModel.ReplyInfo> mCommentList;

    public interface OnShareClickListener {
        void onShareClick(CardModel.CardFlow cardFlow, Bitmap bitmap);
    }

    /**
     * Receives share taps from the header; while it is null, taps on the share image do nothing.
     */
    public OnShareClickListener mOnShareListener;

    public boolean mForceShare = false;

    public int mForceShareType = 0;

    /**
     * May be null, in which case taps on the header avatar do nothing.
     */
    private OnAvatarClickListener mOnAvatarClickListener;

    protected CommonBaseActivity mActivity;


    public BaseCommentsAdapter(List<CardModel.ReplyInfo> commentList, CommonBaseActivity activity, CardModel.CardFlow cardFlow) {
        mActivity = activity;
        mCommentList = commentList;
        mCardFlow = cardFlow;
    }

    /**
     * A null share listener leaves mOnShareListener at its default of null, so that constructor
     * call behaves like the three-argument one for sharing.
     */
    public BaseCommentsAdapter(List<CardModel.ReplyInfo> commentList, CommonBaseActivity activity, CardModel.CardFlow cardFlow, OnShareClickListener onShareClickListener, OnAvatarClickListener clickListener) {
        mActivity = activity;
        mCommentList = commentList;
        mCardFlow = cardFlow;
        if (onShareClickListener != null) {
            mOnShareListener = onShareClickListener;
        }
        mOnAvatarClickListener = clickListener;
    }

    /**
     * Only swaps the references; the list is not refreshed until the caller triggers a notify
     * call.
     */
    public void setData(ArrayList<CardModel.ReplyInfo> commentList, CardModel.CardFlow cardFlow) {
        mCommentList = commentList;
        mCardFlow = cardFlow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type comes from getItemViewType, which only yields TYPE_ITEM or TYPE_HEADER, so
        // the throwing branch is reached only through an outside call with another type.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_comment, parent, false);
            holder = new CommentViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_sign_in_details, parent, false);
            holder = getHeaderViewHolder(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            // Position 0 is the header, so for example position 3 shows mCommentList entry 2.
            CardModel.ReplyInfo info = mCommentList.get(position - 1);
            VolleyManager.getInstance().requestRoundImage(viewHolder.mCommentAvatar, info.avatar, R.mipmap.default_small_avatar, R.mipmap.default_small_avatar);
            viewHolder.mCommentName.setText(info.nickname);
            viewHolder.mCommentTime.setText(DateUtil.getSignTime(info.create_time));
            String content = info.content;
            // A reply aimed at someone other than the card owner gets a prefix, so with
            // to_nickname "Ann" and content "hi" the text becomes "回复Ann: hi".
            if (info.to_uid != mCardFlow.cardinfo.owner_info.uid && info.to_nickname != null) {
                content = "回复" + info.to_nickname + ": " + content;
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan color1 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.black_font));
                // The span starts after the two-character prefix and ends, exclusively, at
                // nickname length plus 3, which colours the nickname and its colon; for "Ann" that
                // is indices 2 to 6, covering "Ann:".
                builder.setSpan(color1, 2, info.to_nickname.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mCommentContent.setText(builder);
            } else {
                viewHolder.mCommentContent.setText(content);
            }
        } else if (holder instanceof CommentsHeaderViewHolder) {
            // The generator is created on every header bind, even when mCardFlow is null and
            // nothing else happens.
            final SignImageViewGenerator generator = new SignImageViewGenerator(mActivity);
            if (mCardFlow != null) {
                final CommentsHeaderViewHolder viewHolder = (CommentsHeaderViewHolder) holder;
                viewHolder.mDefaultDesc.setVisibility(View.GONE);
                BaseUserUtil.getAvatarFromUrlSmall(viewHolder.mUserAvatar, mCardFlow.cardinfo.owner_info.avatar);
                viewHolder.mTag.setImageResource(ImageResourceSelector.getSignInTypeImage(mCardFlow.cardinfo.card_type));

                //filter in case multi images
                SignImageViewModel viewModel = new SignImageViewModel(new ImageInfoWithUrlModel());
                // Only the first image is shown. With no images, the default model built from an
                // empty ImageInfoWithUrlModel is used and the card description moves into
                // mDefaultDesc.
                if (mCardFlow.cardinfo.image_info.size() != 0) {
                    viewModel = generator.generateSignImageView(mCardFlow.cardinfo.image_info.get(0));
                } else {
                    viewHolder.mDefaultDesc.setVisibility(View.VISIBLE);
                    viewHolder.mDefaultDesc.setText(mCardFlow.cardinfo.card_desc);
                }
                // Sports cards always get the sports placeholder image id, even when the card has
                // an image of its own.
                if (mCardFlow.cardinfo.card_type == BaseConstants.TYPE_SPORTS) {
                    viewModel.setImageId(R.mipmap.default_sign_image_sports);
                }
                // Clearing first keeps rebinds, such as the one after a successful like, from
                // stacking a second image view in the container.
                viewHolder.mSignDetailsContainer.removeAllViews();
                viewHolder.mSignDetailsContainer.addView(generator.getViewByLabel(viewModel));

                viewHolder.mUserName.setText(mCardFlow.cardinfo.owner_info.nickname);
                viewHolder.mSignTime.setText(DateUtil.getSignTime(mCardFlow.cardinfo.create_time));
                viewHolder.mSportLevel.setText(mCardFlow.cardinfo.owner_info.sport_level_info.sport_level_name);
                viewHolder.mDietLevel.setText(mCardFlow.cardinfo.owner_info.diet_level_info.diet_level_name);
                // The separate description block appears only when the description is non-empty
                // and was not already shown in mDefaultDesc, that is, only for cards with an
                // image.
                if (mCardFlow.cardinfo.card_desc != null && mCardFlow.cardinfo.card_desc.length() != 0 && viewHolder.mDefaultDesc.getVisibility() != View.VISIBLE) {
                    viewHolder.mSignDescLayout.setVisibility(View.VISIBLE);
                    viewHolder.mSignDesc.setText(mCardFlow.cardinfo.card_desc);
                } else {
                    viewHolder.mSignDescLayout.setVisibility(View.GONE);
                }
                setCoachComments(viewHolder);
                viewHolder.mLikeNum.setText("" + mCardFlow.cardinfo.like_count);
                viewHolder.mCommentNum.setText("共" + mCardFlow.cardinfo.reply_count + "条评论");
                // Without like info the icon keeps whatever the layout or an earlier bind gave it.
                if (mCardFlow.islikeinfo != null) {
                    viewHolder.mLikeImage.setImageResource(ImageResourceSelector.getLikeImage(mCardFlow.islikeinfo.islike));
                }

                // The count and the icon share one handler, so tapping either one likes the card.
                viewHolder.mLikeNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickLikeArea(v);
                    }
                });

                viewHolder.mLikeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickLikeArea(v);
                    }
                });

                // Only a BaseSignInDetailsActivity host reacts to a coach tap; it sets the coach
                // hint, opens the keyboard, and passes -1 to updateReplyInfo instead of a reply
                // position.
                viewHolder.mLayoutCoach.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivity instanceof BaseSignInDetailsActivity) {
                            ((BaseSignInDetailsActivity) mActivity).setHint("回复" + mCardFlow.cardinfo.comment_coach_nickname);
                            mActivity.showKeyBoard(((BaseSignInDetailsActivity) mActivity).getEditText());
                            ((BaseSignInDetailsActivity) mActivity).updateReplyInfo(-1);
                        }
                    }
                });

                viewHolder.mShareImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnShareListener != null) {
                            // The bitmap is a snapshot of the image container as currently drawn.
                            // The share image then stays unclickable for 600 ms, until
                            // RxUtil.delayRunMainThread restores it, so repeated taps do not share
                            // twice.
                            mOnShareListener.onShareClick(mCardFlow, ImageUtil.loadBitmapFromView(viewHolder.mSignDetailsContainer));
                            viewHolder.mShareImage.setClickable(false);
                            RxUtil.delayRunMainThread(600L, new Func1() {
                                @Override
                                public Object call(Object o) {
                                    viewHolder.mShareImage.setClickable(true);
                                    return null;
                                }
                            });
                        }
                    }
                });

                viewHolder.mUserAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAvatarClickListener != null) {
                            mOnAvatarClickListener.onAvatarClick(mCardFlow.cardinfo.owner_info.uid);
                        }
                    }
                });
            }

        }
    }

    /**
     * Override point for subclasses that need a different header holder; the returned holder must
     * still be a CommentsHeaderViewHolder for onBindViewHolder to bind it.
     */
    protected CommentsHeaderViewHolder getHeaderViewHolder(View v) {
        return new CommentsHeaderViewHolder(mActivity, v);
    }

    /**
     * Hides the coach section when comment_coach_uid is 0. Otherwise it fills the section and
     * shows the score unless the score is 0.
     */
    protected void setCoachComments(CommentsHeaderViewHolder viewHolder) {
        if (mCardFlow.cardinfo.comment_coach_uid == 0) {
            viewHolder.mLayoutCoach.setVisibility(View.GONE);
        } else {
            viewHolder.mLayoutCoach.setVisibility(View.VISIBLE);
            BaseUserUtil.getAvatarFromUrlSmall(viewHolder.mCoachAvatar, mCardFlow.cardinfo.comment_coach_avatar);
            VolleyManager.getInstance().requestRoundImage(viewHolder.mCoachAvatar, mCardFlow.cardinfo.comment_coach_avatar, R.mipmap.default_small_avatar, R.mipmap.default_small_avatar);
            viewHolder.mCoachName.setText(mCardFlow.cardinfo.comment_coach_nickname);
            viewHolder.mCoachDesc.setText(mCardFlow.cardinfo.comment_content);
            viewHolder.mScore.setTypeface(TypefaceUtil.getDigitalTf());
            viewHolder.mScore.setText("" + mCardFlow.cardinfo.score);
            viewHolder.mScore.setVisibility(View.VISIBLE);
            if (mCardFlow.cardinfo.score == 0) {
                viewHolder.mScore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per reply; for example, 4 replies give 5 rows.
        return mCommentList == null ? 1 : mCommentList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Indexes mCommentList directly, without the header offset used in onBindViewHolder, and
     * returns null for an index at or past the end.
     */
    public CardModel.ReplyInfo getReplyInfo(int position) {
        return position >= mCommentList.size() ? null : mCommentList.get(position);
    }

    public List<CardModel.ReplyInfo> getReplyInfos() {
        return mCommentList;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private void clickLikeArea(final View v) {
        // The analytics event is logged on every tap, even when no request follows.
        MobclickAgent.onEvent(mActivity, "Like_Click");
        // Only an unliked card (islike 0) sends a request. A tap on an already liked card, or on
        // one without like info, does nothing here.
        if (mCardFlow.islikeinfo != null && mCardFlow.islikeinfo.islike == 0) {
            // The tapped view stays disabled until the request finishes, whether it succeeds or
            // fails, and the card counts as liked meanwhile, so neither like view sends a second
            // request.
            v.setClickable(false);
            mCardFlow.islikeinfo.islike = 1;
            SignDisplayProvider.getInstance().likePost(new SucceedAndFailedHandler() {
                @Override
                public void onSuccess(Object obj) {
                    v.setClickable(true);
                    // On success the like count rises by one and every row is rebound, so the
                    // header shows the new count and icon before the host activity is told to
                    // refresh its flow.
                    mCardFlow.islikeinfo.islike = 1;
                    ++mCardFlow.cardinfo.like_count;
                    notifyDataSetChanged();
                    if (mActivity instanceof BaseSignInDetailsActivity) {
                        ((BaseSignInDetailsActivity) mActivity).updateSignFlow();
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    v.setClickable(true);
                    // On failure the card reverts to unliked so that a later tap can retry; the
                    // like count was never changed, so it needs no rollback.
                    mCardFlow.islikeinfo.islike = 0;
                    mActivity.showMsg(mActivity.getString(R.string.thum_failure));
                }
            }, mCardFlow.cardinfo.id, mCardFlow.cardinfo.owner_info.uid);
        }
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        protected ImageView mCommentAvatar;

        protected TextView mCommentName;

        protected TextView mCommentTime;

        protected TextView mCommentContent;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mCommentAvatar = (ImageView) itemView.findViewById(R.id.iv_comment_avatar);
            mCommentName = (TextView) itemView.findViewById(R.id.tv_comment_name);
            mCommentTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            mCommentContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
        }
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(int uid);
    }

}
