/*
 * Builds share images from on-screen content and hands them to the share flow.
 * setShareImageListener captures an item's share area from the sign-in list. It hides the comment
 * controls and pads the image, renders and saves a bitmap, then restores the layout and opens
 * ShareActivity with the saved file path. loadSignInViewInfo instead inflates a detached share
 * header and fills it from a CardModel.CardFlow through loadDetailInfoViewDate and
 * setCoachComments. It then renders that header at screen width, saves it to the given path and
 * only then starts the caller's Intent. Both pass RxUtil a rendering step followed by an action
 * that runs after it.
 */
package cn.eltevia.common.oauth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.common.Date;
import cn.eltevia.common.DateUtil;
import cn.eltevia.common.ImageResourceSelector;
import cn.eltevia.common.R;
import cn.eltevia.common.Util;
import cn.eltevia.common.activity.CommonBaseActivity;
import cn.eltevia.common.activity.ShareActivity;
import cn.eltevia.common.adapter.SignInAdapter;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.DisplayUtil;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.common.utils.RxUtil;
import cn.eltevia.common.utils.TypefaceUtil;
import cn.eltevia.common.volley.VolleyManager;

import rx.functions.Action1;
import rx.functions.Func1;

public class ThirdShareAdapterTool {

    public static void setShareImageListener(final Activity activity, final View itemView,
                                             final SignInAdapter.SignInViewHolder signInViewHolder) {
        signInViewHolder.mShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is taken from the current time when the button is clicked. Both
                // callbacks capture it, so the saved file and the SHARE_PATH extra always match;
                // itemView is not read.
                final String path = ImageUtil.getSharedPath(Date.now());
                // Hiding the comment row and adding 10 dp side padding changes only the captured
                // image. The follow-up action undoes both, so if it did not run the list item
                // would stay altered.
                signInViewHolder.mCommentOperating.setVisibility(View.GONE);
                signInViewHolder.mSignImage.setPadding(DisplayUtil.dip2px(Util.context(),10), 0,
                        DisplayUtil.dip2px(Util.context(),10),0);
                RxUtil.ioToUIThreadWithDelay(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // Only mShareInfo is drawn, not the whole item; the null return value
                        // carries nothing.
                        Bitmap shareBitmap = ImageUtil.loadBitmapFromView(signInViewHolder.mShareInfo);
                        ImageUtil.saveBitmap(path, shareBitmap);
                        return null;
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        signInViewHolder.mCommentOperating.setVisibility(View.VISIBLE);
                        signInViewHolder.mSignImage.setPadding(0, 0, 0, 0);
                        Intent intent = new Intent();
                        intent.putExtra("SHARE_PATH", path);
                        intent.setClass(activity, ShareActivity.class);
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Shows a progress message when the activity is a CommonBaseActivity and hides it once the
     * Intent is started. The bitmap argument is the photo placed in the header; the bitmap
     * received by the inner action is the rendered header, which shadows it.
     */
    public static void loadSignInViewInfo(final Activity activity, final CardModel.CardFlow info,
                                          final String path, final Intent intent, final Bitmap bitmap, final boolean needFinish) {
        if (activity instanceof CommonBaseActivity) {
            ((CommonBaseActivity)activity).progressBarShow("跳转到分享中.....");
        }
        final int width = DisplayUtil.getScreenWidth(activity);
        // Inflated with no parent, so it is not attached to a window. ViewToBitmap receives the
        // width to render it at.
        final View view = LayoutInflater.from(activity).inflate(R.layout.share_header_display, null);
        loadDetailInfoViewDate(activity, view, info, bitmap);
        // Rendering is scheduled only after every field is filled, with a delay argument of 1000.
        // The save step that follows is scheduled with delay 0.
        RxUtil.UIThreadToNewThreadWithDelay(new Func1<Long, Bitmap>() {
            @Override
            public Bitmap call(Long o) {
                return ImageUtil.ViewToBitmap(view, width);
            }
        }, new Action1<Bitmap>() {
            @Override
            public void call(final Bitmap bitmap) {
                RxUtil.ioToUIThreadWithDelay(new Func1() {
                    @Override
                    public Object call(Object o) {
                        ImageUtil.saveBitmap(path, bitmap);
                        return 0;
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        // The Intent starts only after saveBitmap has returned, so the target
                        // screen can read the file at path. needFinish closes the source activity
                        // after that.
                        activity.startActivity(intent);
                        if (activity instanceof CommonBaseActivity) {
                            ((CommonBaseActivity)activity).progressBarHide();
                        }
                        if (needFinish) {
                            activity.finish();
                        }
                    }
                }, 0);
            }
        }, 1000);
    }

    /**
     * Fills the inflated share header from info.cardinfo. owner_info and its sport and diet level
     * infos are read without null checks, so they must be present.
     */
    private static void loadDetailInfoViewDate(Activity activity, View view, CardModel.CardFlow info, Bitmap bitmap) {
        ImageView userAvatar = (ImageView) view.findViewById(R.id.iv_share_details_user_avatar);
        ImageView detailTag = (ImageView) view.findViewById(R.id.iv_share_details_tag);
        ImageView detailImage = (ImageView) view.findViewById(R.id.iv_share_details_image);
        ViewGroup.LayoutParams params = detailImage.getLayoutParams();
        params.width = DisplayUtil.getScreenWidth(activity);
        // Keeps a 4:3 box at screen width. The integer division runs first, so a 1080 px screen
        // gives 1080/4*3 = 810, and 1081 also gives 810.
        params.height = DisplayUtil.getScreenWidth(activity)/4*3;
        detailImage.setLayoutParams(params);
        TextView userName = (TextView) view.findViewById(R.id.tv_share_details_user_name);
        TextView detailTime = (TextView) view.findViewById(R.id.tv_share_details_time);
        TextView detailDesc = (TextView) view.findViewById(R.id.tv_share_details_desc);
        TextView defaultDesc = (TextView) view.findViewById(R.id.tv_share_details_default_desc);
        TextView sportLevel = (TextView)view.findViewById(R.id.tv_share_sport_level);
        TextView dietLevel = (TextView)view.findViewById(R.id.tv_share_diet_level);
        sportLevel.setText(info.cardinfo.owner_info.sport_level_info.sport_level_name);
        dietLevel.setText(info.cardinfo.owner_info.diet_level_info.diet_level_name);
        RelativeLayout rlDetailDesc = (RelativeLayout) view.findViewById(R.id.rl_share_details_desc);
        // defaultDesc is hidden here in every case, so its visibility test below is false. Only a
        // null or empty card_desc hides the description block.
        defaultDesc.setVisibility(View.GONE);
        BaseUserUtil.getAvatarFromUrlSmall(userAvatar, info.cardinfo.owner_info.avatar);
        detailTag.setImageResource(ImageResourceSelector.getSignInTypeImage(info.cardinfo.card_type));
        // Without a photo, the placeholder board image fills the detail area.
        if (bitmap != null) {
            detailImage.setImageBitmap(bitmap);
        } else {
            detailImage.setImageResource(R.mipmap.default_sign_image_board);
        }
        userName.setText(info.cardinfo.owner_info.nickname);
        detailTime.setText(DateUtil.getRealTimeString(info.cardinfo.create_time));
        if (info.cardinfo.card_desc == null || info.cardinfo.card_desc.length() == 0 || defaultDesc.getVisibility() == View.VISIBLE) {
            rlDetailDesc.setVisibility(View.GONE);
        } else {
            rlDetailDesc.setVisibility(View.VISIBLE);
            detailDesc.setText(info.cardinfo.card_desc);
        }
        setCoachComments(view,info);
    }

    /**
     * A comment_coach_uid of 0 marks a card with no coach comment and hides the whole coach block.
     */
    private static void setCoachComments(View view,CardModel.CardFlow info){
        RelativeLayout layoutCoach =(RelativeLayout) view.findViewById(R.id.rl_share_coach_comment);
        if (info.cardinfo.comment_coach_uid == 0){
            layoutCoach.setVisibility(View.GONE);
        }else{
            layoutCoach.setVisibility(View.VISIBLE);
            ImageView coachAvatar = (ImageView)view.findViewById(R.id.iv_share_sign_in_coach_avatar);
            TextView coachName = (TextView) view.findViewById(R.id.tv_share_sign_in_coach_name);
            TextView coachComment = (TextView) view.findViewById(R.id.tv_share_coach_comment);
            TextView score = (TextView) view.findViewById(R.id.tv_score_share);
            // The avatar is requested twice. requestRoundImage is issued second and uses the small
            // default avatar as both placeholder and error image.
            BaseUserUtil.getAvatarFromUrlSmall(coachAvatar, info.cardinfo.comment_coach_avatar);
            VolleyManager.getInstance().requestRoundImage(coachAvatar,
                    info.cardinfo.comment_coach_avatar,
                    R.mipmap.default_small_avatar,
                    R.mipmap.default_small_avatar);
            coachName.setText(info.cardinfo.comment_coach_nickname);
            coachComment.setText(info.cardinfo.comment_content);
            score.setTypeface(TypefaceUtil.getDigitalTf());
            // The score is shown in the digital typeface. A score of 0 is hidden, so only nonzero
            // scores such as 85 appear.
            score.setText(""+info.cardinfo.score);
            score.setVisibility(View.VISIBLE);
            if (info.cardinfo.score == 0) {
                score.setVisibility(View.GONE);
            }
        }
    }

}
