/*
 * A plain entity for one AGENDA row that can also travel in Bundles and Intents as a Parcelable.
 * Fields are set by the six-argument constructor, read or changed through getters and setters, and
 * carried across a Parcel by writeToParcel and the protected Parcel constructor, which CREATOR
 * calls.
 */
package cn.eltevia.vplayer.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of the plan; its code is the day number as text.
 */
public class Agenda implements Parcelable {

    private String code;
    private String name;
    private String desc;
    private String image_url;
    private Integer version;
    private Integer order;

    public Agenda(String code, String name, String desc, String image_url, Integer version, Integer order) {
        this.code = code;
        this.name = name;
        this.desc = desc;
        this.image_url = image_url;
        this.version = version;
        this.order = order;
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.image_url);
        // writeValue stores a type tag, so a null Integer survives and comes back null; writeInt
        // would unbox and throw on null.
        dest.writeValue(this.version);
        dest.writeValue(this.order);
    }

    protected Agenda(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.image_url = in.readString();
        // readValue reads the tag written by writeValue; a null reads back as null, and the cast
        // holds because only an Integer or null was written here.
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
        this.order = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this field by name to rebuild an Agenda from a Parcel, so it must stay public
     * static final and named CREATOR.
     */
    public static final Parcelable.Creator<Agenda> CREATOR = new Parcelable.Creator<Agenda>() {
        @Override
        public Agenda createFromParcel(Parcel source) {
            return new Agenda(source);
        }

        @Override
        public Agenda[] newArray(int size) {
            return new Agenda[size];
        }
    };
}
