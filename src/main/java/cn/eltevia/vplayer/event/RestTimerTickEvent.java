package cn.eltevia.vplayer.event;

/**
 * One second of a rest: progress seconds of max have passed.
 */
public class RestTimerTickEvent {

    private float progress;
    private float max;

    public RestTimerTickEvent(float progress, float max) {
        this.progress = progress;
        this.max = max;
    }

    public float getProgress() {
        return progress;
    }
}
