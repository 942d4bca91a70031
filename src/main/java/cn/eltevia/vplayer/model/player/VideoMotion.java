package cn.eltevia.vplayer.model.player;

import cn.eltevia.vplayer.dao.Motion;

/**
 * A motion the player shows with its video.
 */
public class VideoMotion extends BasePlayerMotion {

    public VideoMotion(Motion motion) {
        super(motion);
    }
}
