package cn.eltevia.vplayer.event;

/**
 * One second of a rest: progress seconds of max have passed. Only progress is kept: no listener
 * reads max.
 */
public class RestTimerTickEvent {

    private float progress;

    public RestTimerTickEvent(float progress, float max) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }
}
