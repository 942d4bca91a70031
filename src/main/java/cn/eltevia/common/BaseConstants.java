/*
 * Holds constant keys, request codes and server base addresses, several of them read from manifest
 * meta-data through ResourceUtil when the class first loads. Static fields initialize in source
 * order. So ROOT_NAME needs Util.setContext to have run before first access, and VERSION is
 * already parsed when the static block picks the environment's web addresses. Fields declared
 * after that block, such as the app ids, are read only after it has run.
 */
package cn.eltevia.common;

import cn.eltevia.common.utils.ResourceUtil;

import java.io.File;

public class BaseConstants {
    //用户数据保存的文件名
    public static final String SP_USER = "SProgram_sp";
    public static final String SP_UPDATA = "sp_updata";

    /**
     * Util.context() must already be set; if it is null this initializer throws and the whole
     * class fails to load.
     */
    public static final String ROOT_NAME = Util.context().getPackageName();
    /**
     * Built as separator-delimited paths, so a package name pkg gives "/pkg/log/". Log.init puts
     * the external storage root in front of it.
     */
    public static final String LOG_PATH = File.separator + ROOT_NAME + File.separator + "log"+ File.separator;
    public static final String IMAGE_PATH = File.separator + ROOT_NAME + File.separator + "img"+ File.separator;

    /**
     * Passed to DLog.init as the expiry setting for log files.
     */
    public static final int DEBUG_LOG_EXPIRED_DAYS = 3;



    //签到类型
    public static final int TYPE_BREAKFAST = 0;
    public static final int TYPE_LUNCH = 1;
    public static final int TYPE_DINNER = 2;
    public static final int TYPE_SNACKS = 3;
    public static final int TYPE_SPORTS = 4;
    /**
     * Has no case in ImageResourceSelector.getSignInTypeImage, so it gets the snacks image from
     * the default branch.
     */
    public static final int TYPE_WEIGHT_RECORD = 5;

    /**
     * The meta-data value is used as a prefix, so it must end in '/' for "v1/rest/" to form a
     * proper path. BASE_URL_V2 and BASE_URL_V3 reuse the same prefix with other version segments.
     */
    public static String BASE_URL = ResourceUtil.getMetaData("BASE_URL") + "v1/rest/";
    public static String BASE_VP_URL = ResourceUtil.getMetaData("BASE_VP_URL");
    public static String BASE_URL_V2 = ResourceUtil.getMetaData("BASE_URL") + "v2/rest/";
    public static String BASE_URL_V3 = ResourceUtil.getMetaData("BASE_URL") + "v3/rest/";
    public static String BASE_SPORT_URL = ResourceUtil.getMetaData("BASE_SPORT_URL") + "v1/rest/";
    public static final String BODY_INFO_TIP_URL = "http://mp.weixin.qq.com/s?__biz=MzAwNzg0NjQ0NQ==&mid=2649868830&idx=1&sn=df33396bdb4c04d36ba34ddebcdb34ad&scene=1&srcid=0630QQRN9lKV61t0ml2rOGpV";

    public static String INVITE_WEB_URL = "http://m.recruit.example/recFriends_A.html";

    /**
     * Parsed at class load. A missing or non-numeric meta-data value makes Integer.valueOf throw
     * NumberFormatException, which fails class initialization. The parsed number then picks the
     * environment in the static block below.
     */
    public static int VERSION = Integer.valueOf(ResourceUtil.getMetaData("VERSION"));

    public static final int GETUI_NOTIFICATION_ID = 1188;
    public static final int GETUI_NOTIFICATION_ID_COACH = 1888;

    public static final int NOTIFY_COACH_UNCOMMNET = 1111;
    public static final int NOTIFY_COACH_REPLY = 1112;
    public static final int NOTIFY_ALL_REPLY = 1113;
    public static final int NOTIFY_THUMB = 1114;

    //网页 root
    public static String H5_BASE_URL = "";

    //官网 url
    public static String OFFICIAL_WEB_URL = "";

    //根据 VERSION 选择环境：1 staging，2 正式，其他 test
    static {
        // Every branch assigns all three addresses, so the initial INVITE_WEB_URL value declared
        // above never survives class loading. Values other than 1 and 2, including 0, select the
        // test addresses.
        switch (VERSION) {
            case 1:
                H5_BASE_URL = "http://h5-staging.example/statics/";
                OFFICIAL_WEB_URL = "https://web.example/staging/?utm_source=app";
                INVITE_WEB_URL = "https://web.example/staging/recFriends_A.html";
                break;
            case 2:
                H5_BASE_URL = "http://h5.example/statics/";
                OFFICIAL_WEB_URL = "https://web.example/?utm_source=app";
                INVITE_WEB_URL = "https://web.example/recFriends_A.html";
                break;
            default:
                H5_BASE_URL = "http://h5-test.example/statics/";
                OFFICIAL_WEB_URL = "https://web.example/test/?utm_source=app";
                INVITE_WEB_URL = "https://web.example/test/recFriends_A.html";
                break;
        }
    }

    //入口：评论
    public static final int THROUGH_COMMENT = 1;
    //入口：回复
    public static final int THROUGH_REPLY = 2;
    //入口：赞
    public static final int THROUGH_Thumb = 3;
    //入口：签到弹窗
    public static final int THROUGH_SIGNIN = 4;


    public static String BIND_WECHAT = "BIND_WECHAT";

    public static final String INTENT_FROM = "INTENT_FROM";

    public static final String INTENT_STUDENT_ID = "student_id";

    public static final String REFRESHABLE = "REFRESHABLE";

    public static final String TURN_TO_NOTIFY = "TURN_TO_NOTIFY";

    public static final String TURN_TO_URL = "webview";

    public static final String TURN_TO_PAGE = "TURN_TO_PAGE";

    public static final String TURN_TO_SIGNIN = "TURN_TO_SIGNIN";

    public static final String TURN_TO_GROUP = "group";

    public static final String SHARE_PATH = "SHARE_PATH";

    public static final String DISPLAY_RED_DOT = "DISPLAY_RED_DOT";

    public static final String RED_DOT_BROADCAST = "cn.eltevia.common.receiver.XMMessageReceiver.broadcast";

    public static final String POSITON = "position";

    public static final String URL = "URL";

    public static String DEVICE_ID = "DEVICE_ID";
    public static final String WEB_VIEW_URL = "web_view_url";

    //用户状态
    public static int FAIl_LOGIN = 1;
    public static int SUCCESS_LOGIN = 2;

    //用户信息key
    public static String USER_INFO_WECHAT = "USER_INFO_WECHAT";
    public static String USER_INFO_USERID = "USER_INFO_USERID";
    public static String USER_INFO_NICKNAME = "USER_INFO_NICKNAME";
    public static String USER_INFO_AVATARURL = "USER_INFO_AVATARURL";
    public static String USER_INFO_HEIGHT = "USER_INFO_HEIGHT";
    public static String USER_INFO_GENDER = "USER_INFO_GENDER";
    public static String USER_INFO_BIRTH = "USER_INFO_BIRTH";
    public static String USER_INFO_WEIGHT = "USER_INFO_WEIGHT";
    public static String USER_INFO_CAMPID = "USER_INFO_CAMPID";
    public static String USER_INFO_CAMP_NAME = "USER_INFO_CAMP_NAME";

    public static String DEAL_FORE_BACK_TIME = "DEAL_FORE_BACK_TIME";

    public static String USER_INFO_PHONE = "USER_INFO_PHONE";

    public static String CONTRACT_FLAG = "CONTRACT_FLAG";

    public static String UPDATA_CHECK_TIME = "UPDATA_CHECK_TIME";

    public static int NETWORK_ERROR = -1;

    public static final String DETAIL_FROM = "from";
    public static final String DETAIL_CARD_ID = "DETAIL_CARD_ID";

    public static final String FORCE_SHARE = "FORCE_SHARE";
    public static final String FORCE_SHARE_TYPE = "FORCE_SHARE_TYPE";
    public static final String FORCE_SHARE_CARD_INFO = "FORCE_SHARE_CARD_INFO";
    public static final String CAMP_INFO = "CAMP_INFO";
    public static final int FORCE_SHARE_DEFAULT = 0;
    public static final int FORCE_SHARE_WECHAT = 1111;

    //xiaomiChannel
    public static String XIAOMI_APPID = ResourceUtil.getMetaData("XIAOMI_APPID");
    /**
     * Read once at class load like the other meta-data values; Util's getters return these fields
     * unchanged.
     */
    public static String XIAOMI_APPKEY = ResourceUtil.getMetaData("XIAOMI_APPKEY");

    /**
     * Used by Util.getWxApi both to create the WeChat API object and to register the app with it.
     */
    public static final String WECHAT_APPID = ResourceUtil.getMetaData("WECHAT_APPID");
    public static final String WECHAT_SECRET = ResourceUtil.getMetaData("WECHAT_SECRET");

    public static final int SIGN_FLOW_UPDATE = 2001;

}
