package cn.eltevia.common.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object request that sends the given body text (UTF-8) and, when set, a basic-auth
 * header.
 */
public class SPJsonObjectRequest extends JsonObjectRequest {
    private final Map<String, String> mHeaders = new HashMap<>();

    public SPJsonObjectRequest(int method, String url, String body,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    /**
     * Adds "Authorization: Basic ..." when both user and password are given; nulls add nothing.
     */
    public void setAuthorizationHeader(String user, String password) {
        SPStringRequest.putAuthorization(mHeaders, user, password);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }
}
