package cn.eltevia.common.volley;

import com.android.volley.toolbox.StringRequest;

/**
 * A POST of the multipart body built in getMultiPartEntity(); the answer is handed to the
 * handler as text.
 */
public class MultipartRequest extends StringRequest {
    private final MultipartEntity mEntity = new MultipartEntity();

    public MultipartRequest(String url, VolleyHandler<String> handler) {
        super(Method.POST, url, handler, handler);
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
}
