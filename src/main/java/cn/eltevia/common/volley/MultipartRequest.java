package cn.eltevia.common.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A POST of the multipart body built in getMultiPartEntity(); the answer is handed to the
 * handler as text.
 */
public class MultipartRequest extends Request<String> {
    private final MultipartEntity mEntity = new MultipartEntity();
    private final VolleyHandler<String> mHandler;

    public MultipartRequest(String url, VolleyHandler<String> handler) {
        super(Method.POST, url, handler);
        mHandler = handler;
    }

    public MultipartEntity getMultiPartEntity() {
        return mEntity;
    }

    @Override
    public String getBodyContentType() {
        return mEntity.getContentType();
    }

    @Override
    public byte[] getBody() {
        return mEntity.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mHandler.onResponse(response);
    }
}
