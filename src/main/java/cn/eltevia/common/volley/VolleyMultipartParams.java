package cn.eltevia.common.volley;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The text and binary parts of a multipart request, in the order they were put.
 */
public class VolleyMultipartParams {
    private final Map<String, String> mParamsStr = new LinkedHashMap<>();
    private final Map<String, byte[]> mParamsBytes = new LinkedHashMap<>();

    public void put(String key, String value) {
        mParamsStr.put(key, value);
    }

    public void put(String key, byte[] value) {
        mParamsBytes.put(key, value);
    }

    public Map<String, String> getParamsStr() {
        return mParamsStr;
    }

    public Map<String, byte[]> getParamsBytes() {
        return mParamsBytes;
    }
}
