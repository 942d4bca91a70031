package cn.eltevia.common.volley;

import cn.eltevia.common.BaseConstants;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The listener of one request: onSuccess gets the parsed answer, onFailure the HTTP status of
 * an error answer or BaseConstants.NETWORK_ERROR when no answer came.
 */
public abstract class VolleyHandler<T> implements Response.Listener<T>, Response.ErrorListener {

    protected abstract void onSuccess(T response);

    protected abstract void onFailure(int errorCode);

    @Override
    public void onResponse(T response) {
        onSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onFailure(error.networkResponse != null ? error.networkResponse.statusCode : BaseConstants.NETWORK_ERROR);
    }
}
