/*
 * Carries no data: receiving an instance of this class is the whole signal.
 */
package cn.eltevia.vplayer.event;

public class ReadyCompleteEvent {
}
