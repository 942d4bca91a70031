/*
 * Keeps a static map from string keys to raw audio resource ids for a chosen voice. loadAudios
 * fills it in two ways. Reflection over R.raw adds numeric keys for files named with the gender
 * prefix followed by "ordinal_". Fixed keys, matching the public constants, point to the
 * gender-specific clips. getAudioId then resolves a key at playback time, so loadAudios must run
 * first.
 */
package cn.eltevia.vplayer.domain;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.VPlayerParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AudioLoader {

    /**
     * The map is never cleared. Reloading with the other gender overwrites matching keys, but
     * numeric keys that the new voice lacks keep the old voice's ids.
     */
    private static ArrayMap<String, Integer> SOUND_MAP = new ArrayMap<>();
    public static final String QUANTIFIER = "quantifier";
    public static final String COUNTDOWN = "countdown";
    public static final String CONGRATULATION = "congratulation";
    public static final String AUXILIARY = "auxiliary";
    public static final String SET = "set";
    public static final String TOTAL = "total";
    public static final String LAST_MOTION = "last_motion";
    public static final String NEXT_MOTION = "next_motion";
    public static final String FIRST_MOTION = "first_motion";
    public static final String REST = "rest";
    public static final String BEEP = "beep";
    public static final String SECOND = "second";
    public static final String LAST_5_SEC = "last_5_sec";

    /**
     * Uses the part after the last underscore as the key. For example, a field named m_ordinal_3
     * with male gender gives key "3", and names whose suffix is not an integer are ignored.
     */
    private static void reflectAudioResources(int gender) {
        try {
            Field[] fields = R.raw.class.getDeclaredFields();
            for (Field field : fields) {
                // The match uses contains rather than startsWith, so the prefix may appear
                // anywhere in the field name.
                if (Modifier.isStatic(field.getModifiers()) && field.getName().contains(getPrefix(gender) + "ordinal_")) {
                    String value = field.getName().substring(field.getName().lastIndexOf("_") + 1);
                    if (isNumeric(value)) {
                        SOUND_MAP.put(value, field.getInt(null));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    private static boolean isMale(int gender){
        return (gender == VPlayerParams.MALE);
    }

    /**
     * Any gender value other than VPlayerParams.MALE selects the "f_" files.
     */
    private static String getPrefix(int gender){
        return isMale(gender) ? "m_" : "f_";
    }

    public static void loadAudios(int gender) {
        reflectAudioResources(gender);
        SOUND_MAP.put("first_motion", isMale(gender) ? R.raw.m_first_motion : R.raw.f_first_motion);
        SOUND_MAP.put("next_motion", isMale(gender) ? R.raw.m_next_motion : R.raw.f_next_motion);
        SOUND_MAP.put("last_motion", isMale(gender) ? R.raw.m_last_motion : R.raw.f_last_motion);
        SOUND_MAP.put("total", isMale(gender) ? R.raw.m_total : R.raw.f_total);
        SOUND_MAP.put("set", isMale(gender) ? R.raw.m_set : R.raw.f_set);
        SOUND_MAP.put("auxiliary", isMale(gender) ? R.raw.m_auxiliary : R.raw.f_auxiliary);
        SOUND_MAP.put("quantifier", isMale(gender) ? R.raw.m_quantifier : R.raw.f_quantifier);
        SOUND_MAP.put("countdown", isMale(gender) ? R.raw.m_countdown : R.raw.f_countdown);
        SOUND_MAP.put("rest", isMale(gender) ? R.raw.m_rest : R.raw.f_rest);
        SOUND_MAP.put("second", isMale(gender) ? R.raw.m_second : R.raw.f_second);
        SOUND_MAP.put("last_5_sec", isMale(gender) ? R.raw.m_last_5_sec : R.raw.f_last_5_sec);
        // The beep clip is the same for both genders.
        SOUND_MAP.put("beep", R.raw.beep);
    }

    /**
     * Throws VPlayerException for an empty key or a key that loadAudios did not register.
     */
    public static int getAudioId(String key) {
        if (TextUtils.isEmpty(key) || SOUND_MAP.get(key) == null)
            throw new VPlayerException("invalid key :" + key);

        return SOUND_MAP.get(key);
    }

    /**
     * Parsing uses Integer.parseInt, so "3" counts as numeric while "3.5" and "" do not.
     */
    private static boolean isNumeric(String str) {
        try {
            double d = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
