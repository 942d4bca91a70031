/*
 * Holds a parsed aerobic response: an error code, a list of AerobicModel items and a code-keyed
 * map filled on demand from that list.
 */
package cn.eltevia.sp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AerobicInfo {
    @SerializedName("error_code")
    public int mErrorCode = -1;

    @SerializedName("ret")
    public ArrayList<AerobicModel> mAerobicModels = new ArrayList<>();

    public int mSportLevel = -1;

    public Map<String, AerobicModel> mAerobicMap = new HashMap<>();

    /**
     * Must be called after parsing to fill the map; items are keyed by mCode, a later item with
     * the same code replaces an earlier one, and the map is never cleared first.
     */
    public void convertAerobicToMap() {
        for (AerobicModel model : mAerobicModels) {
            mAerobicMap.put(model.mCode, model);
        }
    }
}
