/*
 * A Volley POST whose form fields come from the map passed in, and whose reply is decoded as UTF-8
 * whatever charset the headers name.
 */
package cn.eltevia.vplayer.common.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POSTs params form-encoded and hands on the body decoded as UTF-8, like VRequestLoader.loadData.
 */
public class XMPostRequest extends StringRequest {

    private Map<String, String> mParams;

    public XMPostRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the body when the request is sent; the reference is
        // kept, not copied, so edits to the caller's map before sending change the body.
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return super.parseNetworkResponse(response);
        }
    }
}
