package cn.eltevia.common.utils;

import android.content.SharedPreferences;
import android.widget.ImageView;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.DateUtil;
import cn.eltevia.common.JsonFactory;
import cn.eltevia.common.R;
import cn.eltevia.common.Util;
import cn.eltevia.common.model.UserChangedInfoModel;
import cn.eltevia.common.volley.VolleyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

/**
 * The signed-in user, kept in the preferences file BaseConstants.SP_USER under the BaseConstants
 * keys that sp's UserSUtil.saveUserInfo and ThirdBindTool write. Gender is stored as the
 * server's text ("m" = male) and read as 1 male, 0 female.
 */
public class BaseUserUtil {

    public static SharedPreferences getUserSharePreferences() {
        return Util.getUserPreferences();
    }

    /**
     * 0 when nobody is signed in.
     */
    public static int userId() {
        return getUserSharePreferences().getInt(BaseConstants.USER_INFO_USERID, 0);
    }

    /**
     * This installation's id, made on the first call and kept (also over logout).
     */
    public static String deviceId() {
        String deviceId = getUserSharePreferences().getString(BaseConstants.DEVICE_ID, "");
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            getUserSharePreferences().edit().putString(BaseConstants.DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * 1 when the account is bound to WeChat.
     */
    public static int getWechatFlag() {
        return getUserSharePreferences().getInt(BaseConstants.BIND_WECHAT, 0);
    }

    public static void setWechatFlag(int flag) {
        getUserSharePreferences().edit().putInt(BaseConstants.BIND_WECHAT, flag).apply();
    }

    public static boolean getDisplayRedDot() {
        return getUserSharePreferences().getBoolean(BaseConstants.DISPLAY_RED_DOT, false);
    }

    public static void setDisplayRedDot(boolean display) {
        getUserSharePreferences().edit().putBoolean(BaseConstants.DISPLAY_RED_DOT, display).apply();
    }

    /**
     * Milliseconds of the last foreground refresh, 0 when there was none.
     */
    public static long getDealForeAndBackGroundTime() {
        return getUserSharePreferences().getLong(BaseConstants.DEAL_FORE_BACK_TIME, 0);
    }

    public static void setDealForeAndBackGroundTime(long time) {
        getUserSharePreferences().edit().putLong(BaseConstants.DEAL_FORE_BACK_TIME, time).apply();
    }

    public static String getUserName() {
        return getUserSharePreferences().getString(BaseConstants.USER_INFO_NICKNAME, "");
    }

    public static String getUserAvatar() {
        return getUserSharePreferences().getString(BaseConstants.USER_INFO_AVATARURL, "");
    }

    public static int getUserHeight() {
        return getUserSharePreferences().getInt(BaseConstants.USER_INFO_HEIGHT, 0);
    }

    /**
     * Birthday in seconds.
     */
    public static long getUserBirth() {
        return getUserSharePreferences().getLong(BaseConstants.USER_INFO_BIRTH, 0);
    }

    public static String phone() {
        return getUserSharePreferences().getString(BaseConstants.USER_INFO_PHONE, "");
    }

    public static void setPhone(String phone) {
        getUserSharePreferences().edit().putString(BaseConstants.USER_INFO_PHONE, phone).apply();
    }

    /**
     * 1 male, 0 female (also when none is stored).
     */
    public static int getUserGender() {
        return getUserGender(getUserSharePreferences().getString(BaseConstants.USER_INFO_GENDER, null));
    }

    /**
     * The server's gender text: "m" (any case) is 1 male, anything else 0 female.
     */
    public static int getUserGender(String gender) {
        return "m".equalsIgnoreCase(gender) ? 1 : 0;
    }

    public static int getUserGenderIcon(int gender) {
        return gender == 1 ? R.mipmap.ic_gender_male : R.mipmap.ic_gender_female;
    }

    /**
     * Full years since the birthday given in seconds.
     */
    public static int getUserAge(long birthdaySeconds) {
        return DateUtil.getAge(birthdaySeconds);
    }

    public static void setCampInfo(String campInfo) {
        getUserSharePreferences().edit().putString(BaseConstants.CAMP_INFO, campInfo).apply();
    }

    /**
     * The camps as the JSON text that setCampInfo keeps.
     */
    public static String getCampInfoStringFromModel(ArrayList<UserChangedInfoModel.CampInfo> campInfos) {
        return JsonFactory.toJson(campInfos == null ? new ArrayList<UserChangedInfoModel.CampInfo>() : campInfos);
    }

    /**
     * The stored camps, an empty list when there are none.
     */
    public static List<UserChangedInfoModel.CampInfo> getCampInfoModels() {
        String campInfo = getUserSharePreferences().getString(BaseConstants.CAMP_INFO, "");
        List<UserChangedInfoModel.CampInfo> campInfos = null;
        if (!StringUtil.isEmpty(campInfo)) {
            campInfos = new Gson().fromJson(campInfo, new TypeToken<List<UserChangedInfoModel.CampInfo>>() {
            }.getType());
        }
        return campInfos == null ? new ArrayList<UserChangedInfoModel.CampInfo>() : campInfos;
    }

    /**
     * The ids of the stored camps as a JSON array text, e.g. "[3,7]".
     */
    public static String campIdsArrayString() {
        JSONArray ids = new JSONArray();
        for (UserChangedInfoModel.CampInfo campInfo : getCampInfoModels()) {
            ids.put(campInfo.camp_id);
        }
        return ids.toString();
    }

    /**
     * Xiaomi push reaches the signed-in user by the alias of the user id.
     */
    public static void setXMAlias(int uid) {
        if (uid != 0) {
            MiPushClient.setAlias(Util.context(), String.valueOf(uid), null);
        }
    }

    public static void getAvatarFromUrlSmall(ImageView imageView, String url) {
        VolleyManager.getInstance().requestRoundImage(imageView, url, R.mipmap.default_small_avatar, R.mipmap.default_small_avatar);
    }

    public static void getAvatarFromUrlMedium(ImageView imageView, String url) {
        VolleyManager.getInstance().requestRoundImage(imageView, url, R.mipmap.default_mid_avatar, R.mipmap.default_mid_avatar);
    }

    public static void getAvatarFromUrlLarge(ImageView imageView, String url) {
        getAvatarFromUrlMedium(imageView, url);
    }
}
