/*
 * Hooks for usage reporting: events with no payload, one value or a key-value map, events
 * bracketed by Begin and End calls that share an eventId and tag, and events with a duration.
 */
package cn.eltevia.vplayer;

import android.content.Context;

import java.util.Map;

/**
 * description 统计接口, 由宿主应用实现并通过 VPlayer.setAnalytics 传入
 */
public interface IPlayerAnalytics {

    void onResume(Context context);

    void onPause(Context context);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, String value);

    void onEvent(Context context, String eventId, Map<String, String> map);

    void onEventBegin(Context context, String eventId, String tag);

    void onEventEnd(Context context, String eventId, String tag);

    void onKVEventBegin(Context context, String eventId, Map<String, String> map, String tag);

    void onKVEventEnd(Context context, String eventId, String tag);

    /**
     * The caller passes the duration itself, so no matching Begin call is needed.
     */
    void onEventDuration(Context context, String eventId, Map<String, String> map, long duration);
}
