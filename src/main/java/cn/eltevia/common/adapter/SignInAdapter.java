/*
 * Shows a feed of sign-in cards, optionally followed by one footer row that reports paging state.
 * getItemCount adds one to the list size when mHasFooter is set, and getItemViewType maps that
 * last position to the footer. Card rows are filled by SignInViewHolder.bindSignViewHolder and get
 * share, like and avatar listeners. The footer is drawn from mHasMoreData and mLoading. Like taps
 * go through clickLikeArea, which marks the card liked at once and asks SignDisplayProvider to
 * record it, then refreshes or rolls back in the callback.
 */
package cn.eltevia.common.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.DateUtil;
import cn.eltevia.common.ImageResourceSelector;
import cn.eltevia.common.R;
import cn.eltevia.common.activity.CommonBaseActivity;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.SignDisplayProvider;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.model.ImageInfoWithUrlModel;
import cn.eltevia.common.model.SignImageViewModel;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.DisplayUtil;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.common.utils.SignImageViewGenerator;
import cn.eltevia.common.utils.TypefaceUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 打卡页面的adapter
 */
public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = SignInAdapter.class.getName();

    /**
     * View type for card rows; getItemViewType returns it for every position except a footer.
     */
    private static final int TYPE_ITEM = 0;

    /**
     * View type for the single trailing footer row, present only while mHasFooter is true.
     */
    private static final int TYPE_FOOTER = 1;

    private List<CardModel.CardFlow> mCardFlowList;

    private CommonBaseActivity mCommonBaseActivity;

    /**
     * False by default, so no footer row exists until setHasFooter(true).
     */
    private boolean mHasFooter;

    private boolean mHasMoreData;

    /**
     * Paired with mHasMoreData to choose among the footer's three texts.
     */
    private boolean mLoading;

    public OnShareClickListener mOnShareListener;

    private OnAvatarClickListener mAvatarClickListener;

    public interface OnAvatarClickListener {
        void onAvatarClick(int uid);
    }

    public interface OnShareClickListener {
        void onShareClick(CardModel.CardFlow cardFlow, Bitmap sharePic);
    }

    public SignInAdapter(List<CardModel.CardFlow> cardFlowList, CommonBaseActivity commonBaseActivity,
                         OnShareClickListener onShareClickListener, OnAvatarClickListener onAvatarClickListener) {
        super();
        mCardFlowList = cardFlowList;
        mCommonBaseActivity = commonBaseActivity;
        // Starts true, so a footer shows the pull-up prompt rather than the no-more text until
        // setHasMoreData(false).
        mHasMoreData = true;
        mOnShareListener = onShareClickListener;
        mAvatarClickListener = onAvatarClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_sign_in_display, viewGroup, false);
            viewHolder = new SignInViewHolder(itemView, mCommonBaseActivity);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_footer_sign_in, viewGroup, false);
            viewHolder = new FooterViewHolder(itemView);
        } else {
            // Only the two view types above are produced by getItemViewType, so any other value
            // stops with an exception.
            throw new RuntimeException("there is no type that matches the type " + viewType +
                    " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatches on the holder class, which onCreateViewHolder picked from the view type of
        // this position.
        if (viewHolder instanceof SignInViewHolder) {
            final SignInViewHolder signInViewHolder = (SignInViewHolder) viewHolder;
            final CardModel.CardFlow info = mCardFlowList.get(position);
            signInViewHolder.bindSignViewHolder(info);

            signInViewHolder.mShared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnShareListener != null) {
                        // Looks the card up with getAdapterPosition at tap time rather than the
                        // bound position, so the share targets the item the row currently shows.
                        // The bitmap is a snapshot of the rendered image area.
                        mOnShareListener.onShareClick(mCardFlowList.get(signInViewHolder.getAdapterPosition()),
                                ImageUtil.loadBitmapFromView(signInViewHolder.mSignImageArea));
                    }
                }
            });

            signInViewHolder.mLikeNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both like views share clickLikeArea with the card captured at bind time; the
                    // existing comment there explains how a duplicate request is blocked.
                    clickLikeArea(info, v);
                }
            });

            signInViewHolder.mLiked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickLikeArea(info, v);
                }
            });

            signInViewHolder.mUserAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so the constructor must receive a non-null
                    // avatar listener.
                    mAvatarClickListener.onAvatarClick(info.cardinfo.owner_info.uid);
                }
            });

        } else if (viewHolder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            footerViewHolder.bindFooterViewHolder(mHasMoreData, mLoading);
        }
    }

    /**
     * Delegates to the provider singleton; the handler receives the result.
     */
    public void likePost(final SucceedAndFailedHandler succeedAndFailedHandler, final int postId, final int ownerUid) {
        SignDisplayProvider.getInstance().likePost(succeedAndFailedHandler, postId, ownerUid);
    }

    @Override
    public int getItemCount() {
        // Example: 10 cards with the footer enabled gives 11 rows, the last being the footer.
        int count = mCardFlowList.size();
        if (mHasFooter) {
            count++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // With 10 cards and a footer the count is 11, so only position 10 is the footer. Without a
        // footer the check is always false.
        return position == getItemCount() - 1 && mHasFooter;
    }

    /**
     * Does not notify the RecyclerView, so the row count only changes on the next refresh, such as
     * the one setLoading triggers.
     */
    public void setHasFooter(boolean hasFooter) {
        if (mHasFooter != hasFooter) {
            mHasFooter = hasFooter;
        }
    }

    public boolean getHasFooter() {
        return mHasFooter;
    }

    /**
     * Also does not notify; the footer text updates on the next rebind.
     */
    public void setHasMoreData(boolean hasMoreData) {
        if (mHasMoreData != hasMoreData) {
            mHasMoreData = hasMoreData;
        }
    }

    public boolean hasMoreData() {
        return mHasMoreData;
    }

    /**
     * Refreshes the whole list only when the value actually changes, which redraws the footer with
     * the new loading state.
     */
    public void setLoading(boolean loading) {
        if (mLoading != loading) {
            mLoading = loading;
            notifyDataSetChanged();
        }
    }

    public boolean getLoading() {
        return mLoading;
    }

    /**
     * Logs the click event every time, but sends a like request only when the card is not liked
     * yet; taps on an already-liked card do nothing else.
     */
    private void clickLikeArea(final CardModel.CardFlow info, final View v) {
        MobclickAgent.onEvent(mCommonBaseActivity, "Like_Click");
        if (info.islikeinfo.islike == 0) {
            // The tapped view stays unclickable until either callback runs, and the card counts as
            // liked meanwhile, so neither like view can send a duplicate like request.
            v.setClickable(false);
            info.islikeinfo.islike = 1;
            SucceedAndFailedHandler succeedAndFailedHandler = new SucceedAndFailedHandler() {
                @Override
                public void onSuccess(Object data) {
                    // On success the like count goes up by one, and the full refresh rebinds the
                    // like image and count for this card.
                    info.islikeinfo.islike = 1;
                    info.cardinfo.like_count++;
                    notifyDataSetChanged();
                    v.setClickable(true);
                }

                @Override
                public void onFailure(int errorCode) {
                    // Restores the unliked state and shows a failure message; the tapped view
                    // becomes clickable again so the user can retry.
                    info.islikeinfo.islike = 0;
                    mCommonBaseActivity.showMsg("点赞失败");
                    v.setClickable(true);
                }
            };
            likePost(succeedAndFailedHandler, info.cardinfo.id, info.cardinfo.owner_info.uid);
        }
    }

    /**
     * Caches the card's child views and the activity. The constructor sizes the image area once
     * per created row rather than per bind.
     */
    public static class SignInViewHolder extends RecyclerView.ViewHolder {
        public ImageView mUserAvatar;
        public ImageView mCoachAvatar;
        public ImageView mLiked;
        public ImageView mShared;
        public ImageView mSignImage;
        public RelativeLayout mSignImageArea;
        public ImageView mTag;
        public ImageView mDescBg;
        public TextView mUserName;
        public TextView mTime;
        public TextView mDesc;
        public TextView mLikeNum;
        public TextView mCommentNum;
        public TextView mCoachName;
        public TextView mCoachComment;
        public TextView mSportLevel;
        public TextView mDietLevel;
        public TextView mDefaultDesc;
        public TextView mScore;
        public RelativeLayout mCoachCommentLayout;
        public RelativeLayout mCommentOperating;
        public LinearLayout mShareInfo;
        private CommonBaseActivity mActivity;

        public SignInViewHolder(View itemView, CommonBaseActivity commonBaseActivity) {
            super(itemView);

            mActivity = commonBaseActivity;
            mCommentOperating = (RelativeLayout) itemView.findViewById(R.id.rl_comment_operating);
            mCoachCommentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_coach_comment);
            mShareInfo = (LinearLayout) itemView.findViewById(R.id.rl_sign_share_info);
            mUserAvatar = (ImageView) itemView.findViewById(R.id.iv_sign_in_user_avatar);
            mCoachAvatar = (ImageView) itemView.findViewById(R.id.iv_sign_in_coach_avatar);
            mLiked = (ImageView) itemView.findViewById(R.id.iv_like);
            mShared = (ImageView) itemView.findViewById(R.id.iv_share);
            mSignImage = (ImageView) itemView.findViewById(R.id.iv_sign_in_image);
            mSignImageArea = (RelativeLayout) itemView.findViewById(R.id.rl_sign_container);
            mTag = (ImageView) itemView.findViewById(R.id.iv_sign_in_tag);
            mDescBg = (ImageView) itemView.findViewById(R.id.iv_sign_desc_bg);
            mUserName = (TextView) itemView.findViewById(R.id.tv_sign_in_user_name);
            mTime = (TextView) itemView.findViewById(R.id.tv_sign_in_card_time);
            mDesc = (TextView) itemView.findViewById(R.id.tv_sign_in_desc);
            mLikeNum = (TextView) itemView.findViewById(R.id.tv_like_num);
            mCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            mCoachName = (TextView) itemView.findViewById(R.id.tv_sign_in_coach_name);
            mCoachComment = (TextView) itemView.findViewById(R.id.tv_coach_comment);
            mSportLevel = (TextView) itemView.findViewById(R.id.tv_sign_sport_level);
            mDietLevel = (TextView) itemView.findViewById(R.id.tv_sign_diet_level);
            mDefaultDesc = (TextView) itemView.findViewById(R.id.tv_default_sign_in_desc);
            mScore = (TextView) itemView.findViewById(R.id.tv_score_sign_in);
            mScore.setTypeface(TypefaceUtil.getDigitalTf());
            // The image area spans the screen width with a 4:3 ratio, dividing before multiplying.
            // A width of 1080 gives 1080 / 4 * 3 = 810, and a width of 1081 also gives 810 because
            // of integer division.
            ViewGroup.LayoutParams layoutParams = mSignImageArea.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth(commonBaseActivity);
            layoutParams.height = DisplayUtil.getScreenWidth(commonBaseActivity) / 4 * 3;
            mSignImageArea.setLayoutParams(layoutParams);
            // Only the width of the description background is changed; its height stays as the
            // layout sets it.
            ViewGroup.LayoutParams layoutParams1 = mDescBg.getLayoutParams();
            layoutParams1.width = DisplayUtil.getScreenWidth(commonBaseActivity);
            mDescBg.setLayoutParams(layoutParams1);
        }

        @SuppressLint("SetTextI18n")
        public void bindSignViewHolder(final CardModel.CardFlow info) {
            // A new generator is made per bind. It supplies both the image model and the view that
            // is placed in the image area.
            SignImageViewGenerator generator = new SignImageViewGenerator(mActivity);
            BaseUserUtil.getAvatarFromUrlMedium(mUserAvatar, info.cardinfo.owner_info.avatar);
            BaseUserUtil.getAvatarFromUrlSmall(mCoachAvatar, info.cardinfo.comment_coach_avatar);
            // Reset to visible because a reused row may have hidden it. It is hidden again below
            // when the description is empty or the card has no images.
            mDescBg.setVisibility(View.VISIBLE);
            mLiked.setImageResource(ImageResourceSelector.getLikeImage(info.islikeinfo.islike));
            mTag.setImageResource(ImageResourceSelector.getSignInTypeImage(info.cardinfo.card_type));
            mUserName.setText(info.cardinfo.owner_info.nickname);
            mTime.setText(DateUtil.getSignTime(info.cardinfo.create_time));
            mSportLevel.setText(info.cardinfo.owner_info.sport_level_info.sport_level_name);
            mDietLevel.setText(info.cardinfo.owner_info.diet_level_info.diet_level_name);
            if (info.cardinfo.card_desc == null || info.cardinfo.card_desc.length() == 0) {
                mDescBg.setVisibility(View.GONE);
            }

            // Starts from a model with empty image info. Only the first attached image is used
            // when present.
            SignImageViewModel signImageViewModel = new SignImageViewModel(new ImageInfoWithUrlModel());
            if (info.cardinfo.image_info.size() != 0) {
                signImageViewModel = generator.generateSignImageView(info.cardinfo.image_info.get(0));
            }

            // For sports cards the image id is replaced after generation, so it applies whether or
            // not an image exists.
            if (info.cardinfo.card_type == BaseConstants.TYPE_SPORTS) {
                signImageViewModel.setImageId(R.mipmap.default_sign_image_sports);
            }

            // Without images the description moves to the default text view, and the regular
            // description and its background are hidden.
            if (info.cardinfo.image_info.size() == 0) {
                mDefaultDesc.setVisibility(View.VISIBLE);
                mDesc.setVisibility(View.GONE);
                mDescBg.setVisibility(View.GONE);
                mDefaultDesc.setText(info.cardinfo.card_desc);
            } else {
                mDesc.setVisibility(View.VISIBLE);
                mDefaultDesc.setVisibility(View.GONE);
                mDesc.setText(info.cardinfo.card_desc);
            }

            // Clearing first is needed because holders are reused; otherwise the previous card's
            // image view would stay stacked under the new one.
            mSignImageArea.removeAllViews();
            mSignImageArea.addView(generator.getViewByLabel(signImageViewModel));

            // Concatenating with an empty string turns the int into text, so setText(CharSequence)
            // runs rather than the overload that treats an int as a resource id.
            mLikeNum.setText("" + info.cardinfo.like_count);
            mCommentNum.setText("" + info.cardinfo.reply_count);

            // A coach uid of 0 means no coach comment, so the whole coach block is hidden.
            if (info.cardinfo.comment_coach_uid == 0) {
                mCoachCommentLayout.setVisibility(View.GONE);
            } else {
                mCoachCommentLayout.setVisibility(View.VISIBLE);
                mCoachName.setText(info.cardinfo.comment_coach_nickname);
                mCoachComment.setText(info.cardinfo.comment_content);

                mScore.setTypeface(TypefaceUtil.getDigitalTf());
                // Shown first, then hidden below when the score is 0, so a reused row never keeps
                // the previous card's score visibility.
                mScore.setText("" + info.cardinfo.score);
                mScore.setVisibility(View.VISIBLE);
                if (info.cardinfo.score == 0) {
                    mScore.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the loading text and progress bar of the footer row.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextViewLoad;
        public ProgressBar mProgressBar;
        public View mView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            mTextViewLoad = (TextView) itemView.findViewById(R.id.tv_content);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            mView = itemView;
        }

        /**
         * Three states: loading (progress bar and loading text), idle with more data (pull-up
         * prompt), and no more data (end text). When hasMoreData is false, loading is ignored.
         */
        public void bindFooterViewHolder(boolean hasMoreData, boolean loading) {
            if (hasMoreData) {
                if (loading) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTextViewLoad.setText(R.string.loading_more);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mTextViewLoad.setText(R.string.pull_up_to_load);
                }
            } else {
                mProgressBar.setVisibility(View.GONE);
                mTextViewLoad.setText(R.string.no_more_to_load);
            }
        }
    }
}
