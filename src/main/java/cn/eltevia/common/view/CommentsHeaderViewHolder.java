/*
 * Holds the views of a RecyclerView header row for a sign-in detail, each looked up once by id so
 * an adapter can fill the public fields directly. The constructor binds the views and sets up the
 * coach section. It then hides the comment icon and count and sizes the detail container to the
 * screen width at a 4:3 ratio.
 */
package cn.eltevia.common.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.common.R;
import cn.eltevia.common.utils.DisplayUtil;
import cn.eltevia.common.utils.TypefaceUtil;

public class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
  public ImageView mCoachAvatar;
  public TextView mCoachName;
  public TextView mCoachDesc;
  public TextView mScore;
  public RelativeLayout mCommentOperating;
  public RelativeLayout mCommentText;
  public ImageView mShareImage;
  public ImageView mTag;
  public LinearLayout mShareInfo;
  public RelativeLayout mSignDetailsContainer;
  public ImageView mUserAvatar;
  public TextView mUserName;
  public TextView mSignTime;
  public TextView mSignDesc;
  public TextView mDietLevel;
  public TextView mSportLevel;
  public TextView mDefaultDesc;
  public RelativeLayout mSignDescLayout;
  public ImageView mLikeImage;
  public TextView mLikeNum;
  public TextView mCommentNum;
  public RelativeLayout mLayoutCoach;
  /**
   * The Activity is used only to read the screen width when sizing the container.
   */
  public CommentsHeaderViewHolder(Activity activity, View itemView) {
    super(itemView);
    mCommentOperating = (RelativeLayout)itemView.findViewById(R.id.rl_comment_operating);
    mCommentText = (RelativeLayout)itemView.findViewById(R.id.rl_comment_text);
    mShareImage = (ImageView)itemView.findViewById(R.id.iv_share);
    mTag = (ImageView)itemView.findViewById(R.id.iv_details_tag);
    mShareInfo = (LinearLayout)itemView.findViewById(R.id.ll_share_info);
    mSignDetailsContainer = (RelativeLayout)itemView.findViewById(R.id.rl_sign_details_container);
    mUserAvatar = (ImageView)itemView.findViewById(R.id.iv_details_user_avatar);
    mUserName = (TextView)itemView.findViewById(R.id.tv_details_user_name);
    mSignTime = (TextView)itemView.findViewById(R.id.tv_details_time);
    mSignDesc = (TextView)itemView.findViewById(R.id.tv_details_desc);
    mDietLevel = (TextView)itemView.findViewById(R.id.tv_sign_detals_diet_level);
    mSportLevel = (TextView)itemView.findViewById(R.id.tv_sign_detals_sport_level);
    mDefaultDesc = (TextView)itemView.findViewById(R.id.tv_details_default_desc);
    mSignDescLayout = (RelativeLayout)itemView.findViewById(R.id.rl_details_desc);
    mLikeImage = (ImageView)itemView.findViewById(R.id.iv_like);
    mLikeNum = (TextView)itemView.findViewById(R.id.tv_like_num);
    mCommentNum = (TextView)itemView.findViewById(R.id.tv_details_comments_count);
    mLayoutCoach = (RelativeLayout)itemView.findViewById(R.id.rl_coach_comment);
    // This overridable method runs from the constructor, so a subclass override executes before
    // that subclass's own field initializers and constructor body.
    initCoachCommentUI();
    // After this, the comment icon and number views stay GONE unless an adapter shows them again.
    hideItems(itemView);
    ViewGroup.LayoutParams layoutParams = mSignDetailsContainer.getLayoutParams();
    layoutParams.width = DisplayUtil.getScreenWidth(activity);
    // Division happens before multiplication, so the remainder is dropped: a width of 1081 gives
    // 1081 / 4 = 270, then 810, the same height as a width of 1080.
    layoutParams.height = DisplayUtil.getScreenWidth(activity) / 4 * 3;
    mSignDetailsContainer.setLayoutParams(layoutParams);
  }
  protected void initCoachCommentUI() {
    mCoachAvatar = (ImageView)itemView.findViewById(R.id.iv_sign_in_coach_avatar);
    mCoachName = (TextView)itemView.findViewById(R.id.tv_sign_in_coach_name);
    mCoachDesc = (TextView)itemView.findViewById(R.id.tv_coach_comment);
    mScore = (TextView)itemView.findViewById(R.id.tv_score_sign_in);
    // The score text uses the Typeface cached by TypefaceUtil, so holders after the first reuse
    // one instance instead of loading the asset again.
    mScore.setTypeface(TypefaceUtil.getDigitalTf());
  }
  private void hideItems(View view) {
    view.findViewById(R.id.iv_comment).setVisibility(View.GONE);
    view.findViewById(R.id.tv_comment_num).setVisibility(View.GONE);
  }
}
