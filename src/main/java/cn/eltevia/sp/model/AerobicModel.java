/*
 * One aerobic combo entry as parsed by Gson, with -1 and "" as defaults when a key is absent.
 */
package cn.eltevia.sp.model;

import com.google.gson.annotations.SerializedName;

public class AerobicModel {

    /**
     * Used as the map key in AerobicInfo.convertAerobicToMap.
     */
    @SerializedName("combo_code")
    public String mCode = "";

    @SerializedName("value")
    public int mValue = -1;

    @SerializedName("unit")
    public int mUnit = -1;

    @SerializedName("is_recommended")
    public int mRecommend = -1;

    @SerializedName("combo_name")
    public String mName = "";
}
