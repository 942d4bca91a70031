/*
 * Converts between JSON text and objects through one shared Gson instance; a failed parse prints
 * its stack trace and returns null instead of throwing.
 */
package cn.eltevia.common;

import com.google.gson.Gson;

public class JsonFactory {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try {
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
