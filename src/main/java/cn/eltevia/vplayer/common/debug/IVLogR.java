package cn.eltevia.vplayer.common.debug;

/**
 * Receives the release logs of VLog.r, so the host app can keep them (for example in its log
 * file).
 */
public interface IVLogR {

    void r(String tag, String msg);
}
