package cn.eltevia.vplayer.event;

/**
 * A tap on a player control. type: 1 music, 2 pause, 3 previous, 4 next, 5 resume, 6 completed,
 * 8 skip rest, 703 close preview.
 */
public class PlayerClickEvent {

    private int type;

    public PlayerClickEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
