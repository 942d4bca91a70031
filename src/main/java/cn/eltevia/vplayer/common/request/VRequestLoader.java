/*
 * Wraps requests as Volley requests and sends them to the shared queue in VRequestManager. Each
 * request is tagged with this class's simple name, so one cancelAllNetworkRequests call with that
 * name drops all of them. postRequest hands its parameters to an XMPostRequest. loadData builds a
 * string GET request whose body is always decoded as UTF-8.
 */
package cn.eltevia.vplayer.common.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VRequestLoader {
    private static String TAG = VRequestLoader.class.getSimpleName();

    /**
     * Fails with IllegalArgumentException if VRequestManager.init has not been called yet.
     */
    public static void executeRequest(Request request) {

        VRequestManager.addNetworkRequest(request, VRequestLoader.class.getSimpleName());
    }
    public static void postRequest(String url, Map<String, String> params,
                                   Response.Listener callback, Response.ErrorListener errorListener) {

        XMPostRequest request = new XMPostRequest(url, params, callback, errorListener);
        executeRequest(request);
    }
    public static void loadData(String url, Response.Listener callback, Response.ErrorListener errorListener) {

        // Parsing is overridden only to force UTF-8, whatever charset the response headers
        // declare.
        Request<String> request = new StringRequest(url, callback, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                Response result = null;
                try {
                    parsed = new String(response.data, "UTF-8");
                    // The cache entry comes from the response headers, so Volley's caching follows
                    // what the server sent.
                    result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Stays null if UTF-8 decoding throws, since the catch only prints the trace.
                return result;
            }
        };

        executeRequest(request);
    }
}
