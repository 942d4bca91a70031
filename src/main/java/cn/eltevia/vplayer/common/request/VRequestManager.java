/*
 * Holds one process-wide Volley RequestQueue. init must set it before any request is added. Until
 * then addNetworkRequest throws, while cancelAllNetworkRequests does nothing.
 */
package cn.eltevia.vplayer.common.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class VRequestManager {
    private static RequestQueue mNetworkRequestQueue = null;

    // only single static requestQueue instance
    private VRequestManager() {

    }
    public static void init(RequestQueue requestQueue) {
        if(null == requestQueue) {
            throw new IllegalArgumentException(" illegal args when VRequest init..");
        }
        // Passing the same queue again changes nothing; a different queue replaces the old one,
        // which is not stopped here.
        if(mNetworkRequestQueue != requestQueue) {
            mNetworkRequestQueue = requestQueue;
        }
    }
    public static void addNetworkRequest(Request networkRequest, Object tag) {
        if(mNetworkRequestQueue == null) {
            throw new IllegalArgumentException("networkqueue should be inited");
        }

        // A null tag keeps whatever tag the request already had.
        if(tag != null) {
            networkRequest.setTag(tag);
        }
        // Volley's start() stops any running dispatchers before starting new ones, so every add
        // restarts them.
        mNetworkRequestQueue.start();  // ensure running when actual add
        mNetworkRequestQueue.add(networkRequest);
    }
    public static void cancelAllNetworkRequests(Object tag) {
        if(mNetworkRequestQueue != null) {
            mNetworkRequestQueue.cancelAll(tag);
        }
    }
}
