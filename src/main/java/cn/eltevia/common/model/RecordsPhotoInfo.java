/*
 * Holds a photo entry with its id, capture time and up to two image URLs, exposed as a first URL
 * and a second URL.
 */
package cn.eltevia.common.model;

import java.util.ArrayList;

public class RecordsPhotoInfo {
    //图片，最多两张照片

    private int id;  //唯一id值
    private long time; //拍摄时间
    private ArrayList<String> value;

    public RecordsPhotoInfo(int id, long time, ArrayList<String> value) {
        this.id = id;
        this.time = time;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    /**
     * Returns null instead of throwing when the list is null or too short. getUrl2 needs at least
     * two entries.
     */
    public String getUrl1() {
        return value != null && value.size() > 0 ? value.get(0) : null;
    }

    public String getUrl2() {
        return value != null && value.size() > 1 ? value.get(1) : null;
    }
}
