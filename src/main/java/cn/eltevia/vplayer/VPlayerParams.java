/*
 * Holds the request values (appId, pc, uid) and the cache age limit that asyncFetchAgendas uses,
 * plus static constants for gender, preference keys and Intent extras. Gender is a static value
 * shared across the process, while the sport level and cache update time are read from preferences
 * through PreferenceUtils.
 */
package cn.eltevia.vplayer;

import cn.eltevia.vplayer.common.util.PreferenceUtils;

/**
 * description  VPlayer计划请求参数
 */

public class VPlayerParams {

    /** 性别 */
    public static final int    MALE                   = 1;
    public static final int    FEMALE                 = 0;

    /** preference */
    public static final String PREF_BASE_URL          = "pref_base_url";                        // base url
    public static final String PREF_CACHE_UPDATE_TIME = "pref_cache_update_time";               // 最近一次更新缓存的时间
    public static final String PREF_SPORT_LEVEL       = "pref_sport_level";                     // 用户运动基础
    public static final String PREF_PLAY_BG_MUSIC     = "pref_play_bg_music";                   // 是否播放背景音乐

    /** intent extra */
    public static final int    EXTRA_REQUEST_CODE     = 10001;
    public static final String EXTRA_IS_PREVIEWMODE   = "extra_is_previewmode";                 // 是否为预览
    public static final String EXTRA_COMBO_NAME       = "extra_combo_name";
    public static final String EXTRA_COMBO            = "extra_combo";
    public static final String EXTRA_MOTION_CODE      = "extra_motion_cod";
    public static final String EXTRA_COMBO_PROGRESS   = "extra_combo_progress";
    public static final String EXTRA_COMBO_DURATION   = "extra_combo_duration";

    /** vplayerparams */
    private static int         sGender                = MALE;

    public static void setGender(int gender) {
        sGender = gender;
    }

    public static int getGender() {
        return sGender;
    }

    /**
     * -1 means no level was ever stored, the same default that setLevel compares against.
     */
    public static int getSportLevel() {
        return PreferenceUtils.getPrefInt(PREF_SPORT_LEVEL, -1);
    }

    /**
     * Cache age limit in seconds; 3600 unless the four-argument constructor sets it.
     */
    private int    expiredAge = 3600;
    private String appId;
    private String pc;
    private String uid;

    public VPlayerParams(String appId, String pc, String uid) {
        this.appId = appId;
        this.pc = pc;
        this.uid = uid;
    }

    public VPlayerParams(String appId, String pc, String uid, int expiredAge) {
        this.pc = pc;
        this.uid = uid;
        this.appId = appId;
        this.expiredAge = expiredAge;
    }

    public String getPc() {
        return pc;
    }

    public String getUid() {
        return uid;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isCacheExpired() {
        // Compares epoch seconds with the stored update time (default 0). A stored 1000 with now
        // at 4601 gives 3601 > 3600, so the cache is expired, while a gap of exactly 3600 is not.
        // With nothing stored, now minus 0 exceeds 3600, so the cache counts as expired.
        return (System.currentTimeMillis() / 1000) - PreferenceUtils.getPrefLong(PREF_CACHE_UPDATE_TIME, 0) > expiredAge;
    }


}
