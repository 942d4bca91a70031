/*
 * A plain mutable holder that is filled through its setters and read back through its getters,
 * with no checks on any value. A reader sees 0 for every int that was never set and null for the
 * path, so a never-set header type reads as type 0.
 */
package cn.eltevia.vplayer.model.player;

/**
 * What PlayerReporter announces before a player item. Numbers left unset stay 0.
 */
public class AudioResource {

    private int audioHeaderType; // 0 普通, 1 第一个动作, 2 下一个动作, 3 最后一个动作, 4 休息
    private String audioPath; // 动作名语音的本地路径
    private int groupNumber; // 本组动作共几组
    private int groupIndex; // 第几组
    private int duration; // 动作或休息的秒数
    private int innerRepeat; // 每组次数

    public int getAudioHeaderType() {
        return audioHeaderType;
    }

    /**
     * Stores any int as given; nothing limits it to the five listed header types.
     */
    public void setAudioHeaderType(int audioHeaderType) {
        this.audioHeaderType = audioHeaderType;
    }

    /**
     * Returns null until setAudioPath is called, unlike the int fields, which start at 0.
     */
    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getInnerRepeat() {
        return innerRepeat;
    }

    public void setInnerRepeat(int innerRepeat) {
        this.innerRepeat = innerRepeat;
    }
}
