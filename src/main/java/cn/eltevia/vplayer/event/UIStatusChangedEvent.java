/*
 * No fields: an instance is told apart from other events only by its class.
 */
package cn.eltevia.vplayer.event;

public class UIStatusChangedEvent {
}
