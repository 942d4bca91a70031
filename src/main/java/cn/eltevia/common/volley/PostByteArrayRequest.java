/*
 * A Volley POST that form-encodes the given params and hands the response body, unchanged, to the
 * listener; failures go to the error listener passed to the base class.
 */
package cn.eltevia.common.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A form POST whose answer is handed on as its raw bytes.
 */
public class PostByteArrayRequest extends Request<byte[]> {
    private final Map<String, String> mParams;
    private final Response.Listener<byte[]> mListener;

    public PostByteArrayRequest(String url, Map<String, String> params,
                                Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mParams = params;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley's base getBody encodes this map as the form body; null sends no body.
        return mParams;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Keeps the raw bytes and builds the cache entry from the response headers.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
