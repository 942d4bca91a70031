/*
 * Holds the display data of one sign-in card: the user's and coach's names and avatars, the sign
 * image and text, the coach comment, the time, the score, and the like and comment counts. The
 * text defaults are read from string resources through Util.context() each time an instance is
 * built. That context must therefore be available before any SignInfo is constructed. Avatar and
 * sign URLs start empty rather than null.
 */
package cn.eltevia.common.model;

import cn.eltevia.common.R;
import cn.eltevia.common.Util;

import java.util.ArrayList;

public class SignInfo {
    private String mUserAvatar = "";

    /**
     * Each default name is looked up in the app's resources at construction, so it follows the
     * resource configuration of that context at that moment.
     */
    private String mUserName = Util.context().getResources().getString(R.string.default_user_name);

    private String mSignUrl = "";

    private String mSignDesc = Util.context().getResources().getString(R.string.default_signdesc);

    private String mCoachAvatar = "";

    private String mCoachName = Util.context().getResources().getString(R.string.default_coach_name);

    private String mCoachComment = Util.context().getResources().getString(R.string.default_comment);

    /**
     * Starts at -1, which getTimeStamp returns while the field keeps its initial value.
     */
    private long mTimeStamp = -1;

    private int mScore;

    /**
     * Starts as an empty list, so getComments never returns null for a freshly built instance.
     */
    private ArrayList<CommentInfo> mComment = new ArrayList<>();

    private int mType;

    private int mOwnerId;

    private int mId;

    private int mLikeNum;

    private int mCommentNum;

    private boolean mLiked;

    private int mCoachId;
    public boolean initWithCardFlow(CardModel.CardFlow cardFlow) {
        return true;
    }
    public String getUserAvatar(){
        return mUserAvatar;
    }
    public String getUserName(){
        return mUserName;
    }
    public String getSignUrl(){
        return mSignUrl;
    }
    public String getSignDesc(){
        return mSignDesc;
    }
    public String getCoachAvatar(){
        return mCoachAvatar;
    }
    public String getCoachName(){
        return mCoachName;
    }
    public String getCoachComment(){
        return mCoachComment;
    }
    public long getTimeStamp(){
        return mTimeStamp;
    }
    public int getSignType(){
        return mType;
    }
    public int getSignScore(){
        return mScore;
    }

    public int getLikeNum(){
        return mLikeNum;
    }
    public int getCommentNum(){
        return mCommentNum;
    }
    public boolean getLiked(){
        return mLiked;
    }
    /**
     * Returns the internal list itself, so a caller that changes it changes this object.
     */
    public ArrayList<CommentInfo> getComments(){
        return mComment;
    }
}
