/*
 * A Volley string request that adds the caller's form params and an optional basic-auth header.
 * The static putAuthorization is shared with SPJsonObjectRequest, so both build the header the
 * same way.
 */
package cn.eltevia.common.volley;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A string request that sends the given form params (UTF-8) and, when set, a basic-auth header.
 */
public class SPStringRequest extends StringRequest {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders = new HashMap<>();

    public SPStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A GET with null params, so no form body is sent.
        this(Method.GET, url, null, listener, errorListener);
    }

    public SPStringRequest(int method, String url, Map<String, String> params,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mParams = params;
    }

    /**
     * Adds "Authorization: Basic ..." when both user and password are given; nulls add nothing.
     */
    public void setAuthorizationHeader(String user, String password) {
        putAuthorization(mHeaders, user, password);
    }

    static void putAuthorization(Map<String, String> headers, String user, String password) {
        if (user != null && password != null) {
            // Example: user "a" and password "b" give "a:b", which encodes to "YTpi", so the
            // header is "Basic YTpi".
            String credentials = user + ":" + password;
            // NO_WRAP keeps the Base64 text free of line breaks, which a header value cannot
            // carry. A second call replaces the earlier value.
            headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(UTF_8), Base64.NO_WRAP));
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the live map, which stays empty until setAuthorizationHeader adds the header.
        return mHeaders;
    }
}
