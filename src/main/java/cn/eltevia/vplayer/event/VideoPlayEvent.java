package cn.eltevia.vplayer.event;

/**
 * A loop of a counted motion's video ended. playStatus 1: still playing, 0: all repeats done.
 */
public class VideoPlayEvent {

    private int playStatus;
    private int alreadyRepeatCount;

    public VideoPlayEvent(int playStatus, int alreadyRepeatCount) {
        this.playStatus = playStatus;
        this.alreadyRepeatCount = alreadyRepeatCount;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public int getAlreadyRepeatCount() {
        return alreadyRepeatCount;
    }
}
