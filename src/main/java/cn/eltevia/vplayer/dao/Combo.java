/*
 * A plain entity describing a combo that can be passed between Android components as a Parcelable.
 * It holds twelve nullable fields, text and Integer, set by one constructor that takes them all in
 * declaration order and then read or changed through getters and setters. writeToParcel and the
 * protected Parcel constructor must list the fields in the same order with matching write and read
 * kinds, and CREATOR links the Parcel constructor to Android's unmarshalling.
 */
package cn.eltevia.vplayer.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A training unit of motions; version is the server's updatetime and total_duration is in seconds.
 */
public class Combo implements Parcelable {

    private String code;
    private String name;
    private String desc;
    /**
     * Kept as Integer rather than int so a missing value can be null, as with the other Integer
     * fields; the Parcel code preserves that null.
     */
    private Integer difficulty;
    private String equipment;
    private String area;
    private Integer type;
    private Integer version;
    private String image_url;
    private String background_music;
    private Integer total_size;
    private Integer total_duration;

    /**
     * Every argument is stored as given with no checks, so nulls and negative numbers pass
     * through.
     */
    public Combo(String code, String name, String desc, Integer difficulty, String equipment, String area, Integer type, Integer version, String image_url, String background_music, Integer total_size, Integer total_duration) {
        this.code = code;
        this.name = name;
        this.desc = desc;
        this.difficulty = difficulty;
        this.equipment = equipment;
        this.area = area;
        this.type = type;
        this.version = version;
        this.image_url = image_url;
        this.background_music = background_music;
        this.total_size = total_size;
        this.total_duration = total_duration;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBackground_music() {
        return background_music;
    }

    public void setBackground_music(String background_music) {
        this.background_music = background_music;
    }

    public Integer getTotal_size() {
        return total_size;
    }

    public void setTotal_size(Integer total_size) {
        this.total_size = total_size;
    }

    public Integer getTotal_duration() {
        return total_duration;
    }

    public void setTotal_duration(Integer total_duration) {
        this.total_duration = total_duration;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        // Integer fields go through writeValue and String fields through writeString; changing the
        // kind on one side only misreads every later field.
        dest.writeValue(this.difficulty);
        dest.writeString(this.equipment);
        dest.writeString(this.area);
        dest.writeValue(this.type);
        dest.writeValue(this.version);
        dest.writeString(this.image_url);
        dest.writeString(this.background_music);
        dest.writeValue(this.total_size);
        dest.writeValue(this.total_duration);
    }

    protected Combo(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        // With difficulty null, writeToParcel stores a null tag at this position, readValue
        // returns null and the cast leaves difficulty null; with 3 stored it returns Integer 3.
        this.difficulty = (Integer) in.readValue(Integer.class.getClassLoader());
        this.equipment = in.readString();
        this.area = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
        this.image_url = in.readString();
        this.background_music = in.readString();
        // A read out of step with writeToParcel, such as reading total_duration before total_size,
        // would swap the two values with no error, since both are Integer.
        this.total_size = (Integer) in.readValue(Integer.class.getClassLoader());
        this.total_duration = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks this field up by this exact name when a Combo is unparcelled; newArray serves
     * arrays of Combo.
     */
    public static final Parcelable.Creator<Combo> CREATOR = new Parcelable.Creator<Combo>() {
        @Override
        public Combo createFromParcel(Parcel source) {
            return new Combo(source);
        }

        @Override
        public Combo[] newArray(int size) {
            return new Combo[size];
        }
    };
}
