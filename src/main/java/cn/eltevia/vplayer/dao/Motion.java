/*
 * Holds one motion's texts, media URLs, video length and intensity, as MotionDao builds it from a
 * MOTION row, and can cross between Android components in a Parcel. The download getters turn a
 * stored URL into one for the gender that VPlayerParams returns at call time. writeToParcel and
 * the Parcel constructor must handle the nine fields in the same order.
 */
package cn.eltevia.vplayer.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.eltevia.vplayer.VPlayerParams;
import cn.eltevia.vplayer.common.util.DownloadUtils;

/**
 * A motion with its media; video_duration is in milliseconds.
 */
public class Motion implements Parcelable {

    private String code;
    private String name;
    private String desc;
    private String instruction;
    private String image_url;
    private String video_url;
    private String audio_url;
    private Long video_duration;
    private Integer intensity;

    /**
     * The argument order is the column order MotionDao reads, code at 0 through intensity at 8.
     */
    public Motion(String code, String name, String desc, String instruction, String image_url, String video_url, String audio_url, Long video_duration, Integer intensity) {
        this.code = code;
        this.name = name;
        this.desc = desc;
        this.instruction = instruction;
        this.image_url = image_url;
        this.video_url = video_url;
        this.audio_url = audio_url;
        this.video_duration = video_duration;
        this.intensity = intensity;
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

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public Long getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(Long video_duration) {
        this.video_duration = video_duration;
    }

    public Integer getIntensity() {
        return intensity;
    }

    public void setIntensity(Integer intensity) {
        this.intensity = intensity;
    }

    /**
     * The media of the coach's gender (VPlayerParams.getGender): the last URL segment gets "m_" or "f_".
     */
    public String getDownloadImageUrl() {
        return getGenderUrl(image_url);
    }

    public String getDownloadVideoUrl() {
        return getGenderUrl(video_url);
    }

    public String getDownloadAudioUrl() {
        return getGenderUrl(audio_url);
    }

    /**
     * A null or empty URL gives "" rather than null, and DownloadUtils is not called. The gender
     * is looked up on each call, so the same Motion can yield a different URL after
     * VPlayerParams.getGender changes.
     */
    private static String getGenderUrl(String url) {
        return TextUtils.isEmpty(url) ? "" : DownloadUtils.convertToGenderUrl(url, VPlayerParams.getGender());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.instruction);
        dest.writeString(this.image_url);
        dest.writeString(this.video_url);
        dest.writeString(this.audio_url);
        // writeValue tags each value with its type, so a null Long or Integer survives the round
        // trip, which writeLong or writeInt could not carry.
        dest.writeValue(this.video_duration);
        dest.writeValue(this.intensity);
    }

    protected Motion(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.instruction = in.readString();
        this.image_url = in.readString();
        this.video_url = in.readString();
        this.audio_url = in.readString();
        // readValue returns the tagged value, or null, and the cast restores the boxed type.
        this.video_duration = (Long) in.readValue(Long.class.getClassLoader());
        this.intensity = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android rebuilds Motion objects and arrays from a Parcel through this public static field,
     * which must be named CREATOR.
     */
    public static final Parcelable.Creator<Motion> CREATOR = new Parcelable.Creator<Motion>() {
        @Override
        public Motion createFromParcel(Parcel source) {
            return new Motion(source);
        }

        @Override
        public Motion[] newArray(int size) {
            return new Motion[size];
        }
    };
}
