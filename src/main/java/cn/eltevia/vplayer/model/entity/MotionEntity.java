package cn.eltevia.vplayer.model.entity;

/**
 * A motion of a combo's motion group. code_name "MX" is a rest. duration is in seconds (-1 none),
 * video_duration in milliseconds, group_interval the rest in seconds between its group_repeat
 * sets.
 */
public class MotionEntity {

    private String code_name;
    private String motion_name;
    private String desc;
    private String instruction;
    private String image_url;
    private String video_url;
    private String audio_url;
    private int video_duration;
    private int intensity;
    private int group_repeat;
    private int group_interval;
    private int duration;
    private int inner_repeat;

    public String getCode_name() {
        return code_name;
    }

    public String getMotion_name() {
        return motion_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public int getIntensity() {
        return intensity;
    }

    public int getGroup_repeat() {
        return group_repeat;
    }

    public int getGroup_interval() {
        return group_interval;
    }

    public int getDuration() {
        return duration;
    }

    public int getInner_repeat() {
        return inner_repeat;
    }
}
