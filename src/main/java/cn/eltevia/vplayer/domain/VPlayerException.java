/*
 * Unchecked exception that carries only a message; PlayerReporter catches it while building its
 * clip list.
 */
package cn.eltevia.vplayer.domain;

public class VPlayerException extends RuntimeException {
    public VPlayerException(String detailMessage) {
        super(detailMessage);
    }
}
