/*
 * Holds the state of one motion inside the player. The constructor copies descriptive data and
 * download URLs from a Motion, and playback settings are then filled in through setters. hasNext
 * and hasPre mark neighbours in a sequence, progress tracks playback, and playMode decides whether
 * repeat or duration governs how long the motion runs. Video access goes through DownloadUtils to
 * turn the stored URL into a local path.
 */
package cn.eltevia.vplayer.model.player;

import android.util.SparseArray;

import cn.eltevia.vplayer.common.util.DownloadUtils;
import cn.eltevia.vplayer.dao.AccessoryAudio;
import cn.eltevia.vplayer.dao.Motion;

public abstract class BasePlayerMotion {
    public static final int MODE_PLAY_BY_COUNT = 1; //按次数来播放动作
    public static final int MODE_PLAY_BY_DURATION = 2; //按时间长度来播放动作

    private String audio_url; //音频文件url
    private int repeat; //动作重复次数
    private int duration; //动作单次播放时间,或者整个动作播放时间
    private boolean hasNext; //是否有下一个动作
    private boolean hasPre; //是否有上一个动作
    private AudioResource audioResource;//语音提醒资源
    private String code; //动作code号
    private String name; //动作名字
    private String desc; //动作描述
    private String instruction; //动作做法文字描述
    private String image_url; // 动作图片
    private String video_url; //动作视频地址
    private Long video_duration; //视频时长
    private Integer intensity;

    private int playMode = MODE_PLAY_BY_COUNT; //动作播放模式，默认为按次数播放
    private int progress; //动作播放进度
    private SparseArray<AccessoryAudio> accessoryAudioMap; //动作语音提醒队列

    /**
     * Copies only the descriptive fields and URLs. repeat, duration, progress, the neighbour
     * flags, audioResource and accessoryAudioMap keep their defaults (0, false or null) until a
     * setter runs, and playMode stays MODE_PLAY_BY_COUNT. The motion argument must be non-null.
     */
    public BasePlayerMotion(Motion motion) {
        this.code = motion.getCode();
        this.name = motion.getName();
        this.desc = motion.getDesc();
        this.instruction = motion.getInstruction();
        this.image_url = motion.getDownloadImageUrl();
        this.video_url = motion.getDownloadVideoUrl();
        this.audio_url = motion.getDownloadAudioUrl();
        this.video_duration = motion.getVideo_duration();
        this.intensity = motion.getIntensity();
    }



    public boolean hasNext() {
        return hasNext;
    }

    public boolean hasPre() {
        return hasPre;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setHasPre(boolean hasPre) {
        this.hasPre = hasPre;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getInstruction() {
        return instruction;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getDuration(){
        return duration;
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    /**
     * Derives a local path from the stored video URL through DownloadUtils on every call, while
     * getVideoUrl returns the URL itself.
     */
    public String getVideoPath() {
        return DownloadUtils.convertUrlToDownloadPath(this.video_url);
    }

    public String getVideoUrl(){
        return this.video_url;
    }

    /**
     * Returns the stored audio URL unchanged; no path conversion is done here, unlike
     * getVideoPath.
     */
    public String getAudioPath(){
        return audio_url;
    }

    public AudioResource getAudioResource() {
        return audioResource;
    }

    public void setAudioResource(AudioResource audioResource) {
        this.audioResource = audioResource;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * Returns the stored map itself, so changes made through it affect this motion; it stays null
     * until setAccessoryAudioMap is called.
     */
    public SparseArray<AccessoryAudio> getAccessoryAudioMap() {
        return accessoryAudioMap;
    }

    public void setAccessoryAudioMap(SparseArray<AccessoryAudio> accessoryAudioMap) {
        this.accessoryAudioMap = accessoryAudioMap;
    }

    /**
     * Lists most fields for logging; desc, instruction and accessoryAudioMap are left out.
     */
    @Override
    public String toString() {
        return "BasePlayerMotion{" +
                "audio_url='" + audio_url + '\'' +
                ", repeat=" + repeat +
                ", duration=" + duration +
                ", hasNext=" + hasNext +
                ", hasPre=" + hasPre +
                ", audioResource=" + audioResource +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", image_url='" + image_url + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_duration=" + video_duration +
                ", intensity=" + intensity +
                ", playMode=" + playMode +
                ", progress=" + progress +
                '}';
    }
}
