/*
 * Groups the lists that Gson reads from a records response: the weight and waist histories as
 * ArchiveInfo, body measurements under "archive" and photo entries under "imgs".
 */
package cn.eltevia.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecordsData {
    @SerializedName("weight")
    ArrayList<ArchiveInfo> weightList;
    @SerializedName("waist")
    ArrayList<ArchiveInfo> waistList;
    @SerializedName("archive")
    ArrayList<RecordsBodyInfo> bodyInfos;
    @SerializedName("imgs")
    ArrayList<RecordsPhotoInfo> photoInfos;

    /**
     * Returns the list itself, or null when the key was absent from the JSON.
     */
    public ArrayList<RecordsBodyInfo> getBodyInfos() {
        return bodyInfos;
    }

    public ArrayList<RecordsPhotoInfo> getPhotoInfos() {
        return photoInfos;
    }

    public ArrayList<ArchiveInfo> getWeightList() {
        return weightList;
    }

    public ArrayList<ArchiveInfo> getWaistList() {
        return waistList;
    }
}
