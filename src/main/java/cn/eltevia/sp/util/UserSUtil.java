/*
 * Keeps per-user state in the user SharedPreferences that BaseUserUtil provides: sync flags, a
 * combo payload waiting for upload, coach gender, contract flag, version code, and diet and sport
 * levels stored as JSON strings. Server profile data comes in through saveUserInfo and later
 * changes through saveUserChangedInfo, which parks a differing sport level under a separate
 * pending key. checkSportLevelChanged promotes that pending level to current once its
 * effective_time in seconds has passed, and getSportInfo runs that check before every read. logout
 * resets the stored profile, clears local tables and unregisters push, while uploadBaseUserInfo
 * posts the profile and stores the weight entry the server returns.
 */
package cn.eltevia.sp.util;

import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.Util;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.DietLevelInfo;
import cn.eltevia.common.model.SportLevelInfo;
import cn.eltevia.common.model.UserChangedInfoModel;
import cn.eltevia.common.model.UserInfoModel;
import cn.eltevia.common.model.WeightInfo;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.NetStatus;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.dataprovider.CardNotification;
import cn.eltevia.sp.dataprovider.wrapper.AerobicComboWrapper;
import cn.eltevia.sp.greendao.DBDaoHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class UserSUtil extends BaseUserUtil {

    /**
     * The download flags default to false, so a fresh install or a logout (which resets both)
     * makes callers treat the data as not yet downloaded.
     */
    private static final String WEIGHT_DOWNLOAD_FLAG = "weight_data";
    private static final String RECORD_DOWNLOAD_FLAG = "record_data";
    /**
     * Two keys that work as a pair: the boolean marks that a combo is waiting for upload, and the
     * string holds its content.
     */
    private static final String UNUPLOAD_COMBO = "unupload_combo";
    private static final String UNUPLOAD_COMBO_CONTENT = "unupload_combo_content";
    private static final String USER_INFO_FLAG = "user_info_data";
    private static final String VERSION_CODE = "version_code";

    /**
     * The flag setters use commit(), which writes to disk before returning, while the level,
     * gender, contract and version setters use apply(), which updates memory at once and writes in
     * the background.
     */
    public static void setUserInfoFlag(boolean flag) {
        BaseUserUtil.getUserSharePreferences().edit().putBoolean(USER_INFO_FLAG, flag).commit();
    }

    public static boolean getUserInfoFlag() {
        return BaseUserUtil.getUserSharePreferences().getBoolean(USER_INFO_FLAG, false);
    }

    public static boolean isWeightDataDownload() {
        return BaseUserUtil.getUserSharePreferences().getBoolean(WEIGHT_DOWNLOAD_FLAG, false);
    }

    public static boolean isRecordDataDownload() {
        return BaseUserUtil.getUserSharePreferences().getBoolean(RECORD_DOWNLOAD_FLAG, false);
    }

    public static void setWeightDataDownload(boolean flag) {
        BaseUserUtil.getUserSharePreferences().edit().putBoolean(WEIGHT_DOWNLOAD_FLAG, flag).commit();
    }

    public static void setRecordDataDownload(boolean flag) {
        BaseUserUtil.getUserSharePreferences().edit().putBoolean(RECORD_DOWNLOAD_FLAG, flag).commit();
    }

    /**
     * Writes the same key that isComboUnUpload reads, so passing true here makes isComboUnUpload
     * return true.
     */
    public static void setComboUpload(boolean flag) {
        BaseUserUtil.getUserSharePreferences().edit().putBoolean(UNUPLOAD_COMBO, flag).commit();
    }

    public static boolean isComboUnUpload() {
        return BaseUserUtil.getUserSharePreferences().getBoolean(UNUPLOAD_COMBO, false);
    }

    public static void setComboUnuploadContent(String content) {
        BaseUserUtil.getUserSharePreferences().edit().putString(UNUPLOAD_COMBO_CONTENT, content).commit();
    }

    /**
     * Returns an empty string, not null, when no content was stored.
     */
    public static String getComboUnuploadContent() {
        return BaseUserUtil.getUserSharePreferences().getString(UNUPLOAD_COMBO_CONTENT, "");
    }

    /**
     * Stores the JSON as the current sport level, which is what getSportInfo reads; the private
     * overload taking a SportLevelInfo serializes first and then calls this one.
     */
    public static void saveSportLevelInfo(String str) {
        BaseUserUtil.getUserSharePreferences().edit().putString("USER_SPORT_LEVEL_INFO", str).apply();
    }

    /**
     * A level stored here is pending and only becomes current when checkSportLevelChanged copies
     * it over.
     */
    public static void saveNewSportLevelInfo(String str) {
        BaseUserUtil.getUserSharePreferences().edit().putString("USER_NEW_SPORT_LEVEL_INFO", str).apply();
    }

    public static void saveDietLevelInfo(String str) {
        BaseUserUtil.getUserSharePreferences().edit().putString("USER_DIET_LEVEL_INFO", str).apply();
    }

    public static void setCoachGender(int gender) {
        BaseUserUtil.getUserSharePreferences().edit().putInt("COACH_GENDER", gender).apply();
    }

    public static int getContractFlag() {
        return BaseUserUtil.getUserSharePreferences().getInt(Constants.CONTRACT_FLAG, 1);
    }

    public static void setContractFlag(int value) {
        BaseUserUtil.getUserSharePreferences().edit().putInt(Constants.CONTRACT_FLAG, value).apply();
    }

    /**
     * Returns -1 when no gender was stored, the same value logout writes back.
     */
    public static int getCoachGender() {
        return BaseUserUtil.getUserSharePreferences().getInt("COACH_GENDER", -1);
    }

    /**
     * All profile fields go into one editor applied in a single step, then camp info, the push
     * alias and both level blobs are written. The nested diet and sport level objects must be
     * non-null, because the private helpers read their fields directly. Passing a freshly
     * constructed model, as logout does, overwrites every field with that model's defaults.
     */
    public static void saveUserInfo(UserInfoModel userInfoModel) {
        SharedPreferences.Editor editor = BaseUserUtil.getUserSharePreferences().edit();
        editor.putInt(BaseConstants.USER_INFO_USERID, userInfoModel.uid);
        editor.putInt(BaseConstants.BIND_WECHAT, userInfoModel.bind_wechat);
        editor.putString(BaseConstants.USER_INFO_NICKNAME, userInfoModel.nickname);
        editor.putString(BaseConstants.USER_INFO_AVATARURL, userInfoModel.avatar);
        editor.putInt(BaseConstants.USER_INFO_HEIGHT, userInfoModel.height);
        editor.putString(BaseConstants.USER_INFO_GENDER, userInfoModel.gender);
        editor.putLong(BaseConstants.USER_INFO_BIRTH, userInfoModel.birthday);
        editor.putFloat(BaseConstants.USER_INFO_WEIGHT, userInfoModel.weight);
        editor.putString(BaseConstants.USER_INFO_PHONE, userInfoModel.telePhoneNo);
        editor.putInt(BaseConstants.CONTRACT_FLAG, userInfoModel.need_sign_contract_flag);
        editor.apply();
        BaseUserUtil.setCampInfo(BaseUserUtil.getCampInfoStringFromModel(userInfoModel.camp_info));
        BaseUserUtil.setXMAlias(userInfoModel.uid);
        saveDietLevelInfo(userInfoModel.diet_level_info);
        saveSportLevelInfo(userInfoModel.sport_level_info);
    }

    /**
     * Copies level and name into the ChangedDietLevelInfo shape, so the stored JSON matches what
     * getDietLevelInfo parses and what saveUserChangedInfo writes under the same key.
     */
    private static void saveDietLevelInfo(DietLevelInfo dietLevelInfo) {
        Gson gson = new Gson();
        UserChangedInfoModel.ChangedDietLevelInfo changedDietLevelInfo = new UserChangedInfoModel.ChangedDietLevelInfo();
        changedDietLevelInfo.latest_diet_level = dietLevelInfo.diet_level;
        changedDietLevelInfo.latest_diet_level_name = dietLevelInfo.diet_level_name;
        JsonElement jsonElement = gson.toJsonTree(changedDietLevelInfo, new TypeToken<UserChangedInfoModel.ChangedDietLevelInfo>() {
        }.getType());
        if (jsonElement.isJsonObject()) {
            saveDietLevelInfo(jsonElement.getAsJsonObject().toString());
        }
    }

    /**
     * Only level and name are copied; other fields of ChangedSportLevelInfo, such as
     * effective_time, keep the defaults of a new instance.
     */
    private static void saveSportLevelInfo(SportLevelInfo sportLevelInfo) {
        Gson gson = new Gson();
        UserChangedInfoModel.ChangedSportLevelInfo changedSportLevelInfo = new UserChangedInfoModel.ChangedSportLevelInfo();
        changedSportLevelInfo.latest_sport_level = sportLevelInfo.sport_level;
        changedSportLevelInfo.latest_sport_level_name = sportLevelInfo.sport_level_name;
        JsonElement jsonElement = gson.toJsonTree(changedSportLevelInfo, new TypeToken<UserChangedInfoModel.ChangedSportLevelInfo>() {
        }.getType());
        if (jsonElement.isJsonObject()) {
            saveSportLevelInfo(jsonElement.getAsJsonObject().toString());
        }
    }

    /**
     * When nothing is stored, a new default object is returned instead of null, so callers can
     * read latest_diet_level without a null check.
     */
    public static UserChangedInfoModel.ChangedDietLevelInfo getDietLevelInfo() {
        String dietLevelInfoString = BaseUserUtil.getUserSharePreferences().getString("USER_DIET_LEVEL_INFO", "");
        UserChangedInfoModel.ChangedDietLevelInfo dietInfo = new UserChangedInfoModel.ChangedDietLevelInfo();
        if (!dietLevelInfoString.equals("")) {
            Gson gson = new Gson();
            dietInfo = gson.fromJson(dietLevelInfoString,
                    UserChangedInfoModel.ChangedDietLevelInfo.class);
        }
        return dietInfo;
    }

    /**
     * Running checkSportLevelChanged first means the result can be a pending level that became due
     * since the last save, not only the last value written as current.
     */
    public static UserChangedInfoModel.ChangedSportLevelInfo getSportInfo() {
        checkSportLevelChanged();
        Gson gson = new Gson();
        String sportString = BaseUserUtil.getUserSharePreferences().getString("USER_SPORT_LEVEL_INFO", "");
        UserChangedInfoModel.ChangedSportLevelInfo sportInfo = new UserChangedInfoModel.ChangedSportLevelInfo();
        if (!sportString.equals("")) {
            sportInfo = gson.fromJson(sportString, UserChangedInfoModel.ChangedSportLevelInfo.class);
        }
        return sportInfo;
    }

    /**
     * A missing string on either key is replaced by a default object, so comparing the two is
     * always possible. Example: current level 2, pending level 3 with effective_time 1000, and now
     * at 1500 seconds; the pending JSON is copied to the current key and true is returned. The
     * pending key is not cleared, so later calls find equal levels and return false.
     */
    public static boolean checkSportLevelChanged() {
        boolean result = false;
        Gson gson = new Gson();
        String sportString = BaseUserUtil.getUserSharePreferences().getString("USER_SPORT_LEVEL_INFO", "");
        String newsportString = BaseUserUtil.getUserSharePreferences().getString("USER_NEW_SPORT_LEVEL_INFO", "");
        UserChangedInfoModel.ChangedSportLevelInfo sportInfo = new UserChangedInfoModel.ChangedSportLevelInfo();
        UserChangedInfoModel.ChangedSportLevelInfo newSportInfo = new UserChangedInfoModel.ChangedSportLevelInfo();
        if (!sportString.equals("")) sportInfo = gson.fromJson(sportString, UserChangedInfoModel.ChangedSportLevelInfo.class);
        if (!newsportString.equals("")) newSportInfo = gson.fromJson(newsportString, UserChangedInfoModel.ChangedSportLevelInfo.class);

        // effective_time is in seconds, hence the division of currentTimeMillis by 1000; a zero
        // effective_time never triggers promotion.
        if (sportInfo.latest_sport_level != newSportInfo.latest_sport_level && newSportInfo.effective_time != 0 && newSportInfo.effective_time < System.currentTimeMillis() / 1000) {
            saveSportLevelInfo(newsportString);
            result = true;
        }
        return result;
    }

    /**
     * Returns -1 when no version code was ever stored.
     */
    public static int versionCode() {
        return BaseUserUtil.getUserSharePreferences().getInt(VERSION_CODE, -1);
    }

    public static void setVersionCode(int versionCode) {
        BaseUserUtil.getUserSharePreferences().edit().putInt(VERSION_CODE, versionCode).apply();
    }

    /**
     * A sport level that differs from the current one (after any promotion done inside
     * getSportInfo) is written only as pending and takes effect once its effective_time passes. A
     * differing diet level is written straight to the current key. When a level matches, nothing
     * is written for it, even if its name changed. Both nested level objects must be non-null.
     */
    public static void saveUserChangedInfo(UserChangedInfoModel userChangedInfoModel) {
        Gson gson = new Gson();
        if (getSportInfo().latest_sport_level != userChangedInfoModel.sport_level_info.latest_sport_level) {
            JsonElement jsonElement = gson.toJsonTree(userChangedInfoModel.sport_level_info, new TypeToken<UserChangedInfoModel.ChangedSportLevelInfo>() {
            }.getType());
            if (jsonElement.isJsonObject()) {
                saveNewSportLevelInfo(jsonElement.getAsJsonObject().toString());
            }
        }

        if (getDietLevelInfo().latest_diet_level != userChangedInfoModel.diet_level_info.latest_diet_level) {
            JsonElement jsonElement = gson.toJsonTree(userChangedInfoModel.diet_level_info, new TypeToken<UserChangedInfoModel.ChangedDietLevelInfo>() {
            }.getType());
            if (jsonElement.isJsonObject()) {
                saveDietLevelInfo(jsonElement.getAsJsonObject().toString());
            }
        }

        //write back camp info
        BaseUserUtil.setCampInfo(BaseUserUtil.getCampInfoStringFromModel(userChangedInfoModel.camp_info));
    }

    /**
     * Download flags are reset so the next login downloads weight and record data again. The
     * version code, contract flag and unuploaded combo flag and content are left as they were. The
     * level blobs are overwritten through saveUserInfo with the defaults of an empty model.
     */
    public static void logout() {
        saveUserInfo(new UserInfoModel());
        DBDaoHelper.getInstance(Util.context()).deleteAllRecord();
        DBDaoHelper.getInstance(Util.context()).deleteAllWeight();
        UserSUtil.setWeightDataDownload(false);
        UserSUtil.setRecordDataDownload(false);
        CardNotification.cancleCardNotifyBroacast(Util.context());
        UserSUtil.setCoachGender(-1);
        DBDaoHelper.getInstance(Util.context()).deleteAllTrainningStateInfo();
        MiPushClient.unregisterPush(Util.context());

        //Clean combocard data when logout
        AerobicComboWrapper.Companion.saveAerobicCombo(null);
    }

    /**
     * Without network the handler gets Constants.NETWORK_ERROR. A uid of 0 returns without calling
     * the handler at all, so callers must not wait on a callback in that case.
     */
    public static void uploadBaseUserInfo(final SucceedAndFailedHandler handler, UserInfoModel userinfo) {
        if (!NetStatus.isNetworkEnable()) {
            if (null != handler) {
                handler.onFailure(Constants.NETWORK_ERROR);
            }
            return;
        }
        int uid = userId();
        if (uid == 0) {
            return;
        }
        String extraUrl = "users/upload_profile";
        Map<String, String> para = new ArrayMap<>();
        para.put("uid", "" + uid);
        para.put("pc", deviceId());
        para.put("height", "" + userinfo.height);
        para.put("weight", "" + userinfo.weight);
        para.put("gender", "" + userinfo.gender);
        para.put("birthday", "" + userinfo.birthday);
        VolleyManager volleyManager = VolleyManager.getInstance();
        VolleyHandler<String> volleyStringHandler = new VolleyHandler<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // error_code 0 means success: the "ret" object is parsed as a WeightInfo and
                    // added to the weight table before the handler's onSuccess runs. A non-zero
                    // code is passed on unchanged.
                    int errorCode = jsonObject.getInt("error_code");
                    if (errorCode == 0) {
                        JSONObject msgjson = jsonObject.getJSONObject("ret");
                        Gson gson = new Gson();
                        WeightInfo weightInfo = gson.fromJson(msgjson.toString(), WeightInfo.class);
                        if (null != weightInfo) {
                            DBDaoHelper.getInstance(Util.context()).addToWeightInfoTable(weightInfo);
                        }
                        if (null != handler) {
                            handler.onSuccess(errorCode);
                        }
                    } else {
                        if (null != handler) {
                            handler.onFailure(errorCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Bad JSON or a missing key reports failure with code 0, the same number the
                    // server uses for success, so callers must tell the outcome by which callback
                    // fires, not by the code.
                    if (null != handler) {
                        handler.onFailure(0);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // Failures at the request level are passed on with the code the Volley layer
                // supplies.
                if (null != handler) {
                    handler.onFailure(errorCode);
                }
            }
        };
        // The request is asynchronous: this method returns before any handler callback runs.
        volleyManager.requestStringPost(Constants.BASE_URL + extraUrl, para, volleyStringHandler);
    }

    /**
     * Builds the timestamp of the start of the given year (1 January, 00:00:00) and returns it in
     * whole seconds since the epoch, in the device's default time zone, not milliseconds.
     */
    public static long timeTranslate(int year) {
        // Month 0 is January. set() leaves the millisecond field at its current value, and the
        // integer division by 1000 drops it, so the result is whole seconds.
        Calendar c = java.util.Calendar.getInstance();
        c.set(year, 0, 1, 0, 0, 0);
        return c.getTime().getTime() / 1000;
    }

    /**
     * With no weight entries, the fallback is 60 when the stored gender is 0 and 80 for any other
     * value. Otherwise it returns the first entry in the order DBDaoHelper gives, and the list is
     * fetched a second time for that read. The boxed result is never null.
     */
    public static Double getCurrentWeight() {
        double weight = BaseUserUtil.getUserGender() == 0 ? 60 : 80;
        if (DBDaoHelper.getInstance(Util.context()).getWeightInfoList().size() != 0) {
            weight = DBDaoHelper.getInstance(Util.context()).getWeightInfoList().get(0).getWeight();
        }
        return weight;
    }
}
