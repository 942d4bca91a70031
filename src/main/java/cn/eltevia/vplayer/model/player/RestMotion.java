package cn.eltevia.vplayer.model.player;

import cn.eltevia.vplayer.dao.Motion;

/**
 * A rest; it carries the next motion, which the rest view introduces, and gets the code "REST".
 */
public class RestMotion extends BasePlayerMotion {

    public RestMotion(Motion nextMotion) {
        super(nextMotion);
    }
}
