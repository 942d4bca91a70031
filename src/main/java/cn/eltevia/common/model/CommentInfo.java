/*
 * Comment values with display fallbacks. The id starts empty, and name and content start as app
 * string resources read through Util.context() when an instance is created, so that context must
 * be ready first. Avatar and time start null, and nothing here sets them.
 */
package cn.eltevia.common.model;

import cn.eltevia.common.R;
import cn.eltevia.common.Util;

public class CommentInfo {

    private String mCommentId = "";
    private String mCommentName = Util.context().getResources().getString(R.string.default_user_name);
    private String mCommentContent = Util.context().getResources().getString(R.string.default_comment);
    private String mCommentAvatar;
    private String mCommentTime;

    public String getId() {
        return mCommentId;
    }

    public String getName() {
        return mCommentName;
    }

    public String getContent() {
        return mCommentContent;
    }

    public String getAvatar() {
        return mCommentAvatar;
    }

    public String getTime() {
        return mCommentTime;
    }
}
