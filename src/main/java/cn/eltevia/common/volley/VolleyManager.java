/*
 * Wraps a single Volley request queue used for string, JSON, byte and multipart HTTP requests, and
 * loads images into ImageViews through Glide. getInstance creates the instance lazily. Its
 * constructor starts the queue and registers it with Glide as the loader for GlideUrl, so Glide
 * network loads share that queue. Each request method first checks the URL with isValidUrl; on a
 * mismatch it reports failure code 1 to the handler and queues nothing, otherwise it builds the
 * request and hands it to add, which applies a 30-second, no-retry policy before queuing.
 * clearResource stops the queue and drops the instance so the next getInstance builds a new one.
 */
package cn.eltevia.common.volley;

import android.util.Patterns;
import android.widget.ImageView;

import cn.eltevia.common.R;
import cn.eltevia.common.Util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.volley.VolleyUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class VolleyManager {
    /**
     * Timeout in milliseconds used in the retry policy of every request queued through add.
     */
    public static final int TIMEOUT_TIME = 30000;
    private static VolleyManager sInstance;
    private RequestQueue mRequestQueue;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized VolleyManager getInstance() {
        if (sInstance == null) {
            sInstance = new VolleyManager();
        }
        return sInstance;
    }

    /**
     * 适合只有一个volley的单例，在整个应用退出的时候调用此方法。
     */
    public static synchronized void clearResource() {
        // Stops the queue and clears Glide's memory cache before nulling the instance. After this,
        // getInstance constructs a fresh queue and registers it with Glide again.
        if (sInstance != null) {
            sInstance.clearVolleyResource();
            sInstance = null;
        }
    }

    public static boolean isValidUrl(String url) {
        boolean valid = false;
        try {
            // Any exception from matching, such as one caused by a null url, leaves the result
            // false.
            valid = Patterns.WEB_URL.matcher(url).matches();
        } catch (Exception e) {

        }
        return valid;
    }


    private VolleyManager() {
        // The queue caches responses in the disk cache from CacheConfig and sends requests through
        // HurlStack. It has to be started before queued requests are dispatched.
        mRequestQueue = new RequestQueue(CacheConfig.getDiskCache(), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();

        // Replaces Glide's GlideUrl loader with one backed by this queue. Util.context() must be
        // usable by the time the singleton is first created.
        Glide.get(Util.context()).register(GlideUrl.class, InputStream.class,
                new VolleyUrlLoader.Factory(mRequestQueue));
    }

    /**
     * 供外部类设置cancel接口请使用此方法
     */
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public void clearVolleyResource() {
        // Clears Glide's memory cache and stops the queue's dispatchers; the queue object itself
        // stays referenced.
        Glide.get(Util.context()).clearMemory();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }

    }

    private <T> void add(Request<T> req, VolleyHandler vh) {
        add(req, null, vh);
    }

    private <T> void add(Request<T> req, Object tag, VolleyHandler vh) {
        // A timeout of 30000 ms, zero retries and a backoff multiplier of 1.0 mean a request that
        // times out fails on its first attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(
                TIMEOUT_TIME, 0,
                1.0F));

        // A null tag leaves the request untagged, so cancelAll with a tag will not match it.
        if (tag != null) {
            req.setTag(tag);
        }
        if (mRequestQueue != null) {
            mRequestQueue.add(req);
        }
    }

    public void cancelAll(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Post以binary的方式发送数据。
     */
    public void requestBytePost(String url, Map<String, String> para, VolleyHandler<byte[]> vh) {
        if (!isValidUrl(url)) {
            vh.onFailure(1);
        } else {
            final PostByteArrayRequest byteRequest = new PostByteArrayRequest(url, para, vh, vh);
            add(byteRequest, vh);
        }
    }

    public void requestMultipartPost(String url,VolleyMultipartParams params, VolleyHandler vh) {
        if (!isValidUrl(url)) {
            vh.onFailure(1);
        } else {
            MultipartRequest mr = new MultipartRequest(url, vh);
            MultipartEntity me = mr.getMultiPartEntity();

            // String parameters are added to the entity before the binary ones.
            Iterator iter = params.getParamsStr().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iter.next();
                me.addStringPart(entry.getKey(), entry.getValue());
            }

            iter = params.getParamsBytes().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, byte[]> entry = (Map.Entry) iter.next();
                // Each binary part is named with its key prefixed by data:, and the bare key is
                // passed again as the third argument.
                me.addBinaryPart("data:" + entry.getKey(), entry.getValue(), entry.getKey());
            }
            add(mr, vh);
        }
    }

    public void requestJsonObjectGet(String url, String username, String password, final VolleyHandler<JSONObject> vh) {
        if (!isValidUrl(url)) {
            vh.onFailure(1);
        } else {
            SPJsonObjectRequest request = new SPJsonObjectRequest(Request.Method.GET, url, null, vh, vh);
            // Credentials are set on the request's authorization header before it is queued.
            request.setAuthorizationHeader(username, password);
            add(request, vh);
        }
    }

    public void requestJsonObjectPost(String url, String username, String password, String requestBody, final VolleyHandler<JSONObject> vh) {
        if (!isValidUrl(url)) {
            vh.onFailure(1);
        } else {
            // The raw requestBody string is handed to the request as the POST body, with the
            // handler passed as both listeners.
            SPJsonObjectRequest request = new SPJsonObjectRequest(Request.Method.POST, url, requestBody, vh, vh);
            request.setAuthorizationHeader(username, password);
            add(request, vh);
        }
    }

    public void requestStringGet(String url, String username, String password, final VolleyHandler<String> vh) {
        if (!isValidUrl(url)) {
            vh.onFailure(1);
        } else {
            SPStringRequest request = new SPStringRequest(url, vh, vh);
            request.setAuthorizationHeader(username, password);
            add(request, vh);
        }
    }

    public void requestStringPost(String url, String username, String password, Map<String, String> para, final VolleyHandler<String> vh) {
        if (!isValidUrl(url)) {
            vh.onFailure(1);
        } else {
            SPStringRequest request = new SPStringRequest(Request.Method.POST, url, para, vh, vh);
            request.setAuthorizationHeader(username, password);

            add(request, vh);
        }

    }

    /**
     * This overload takes no credentials, so no authorization header is set.
     */
    public void requestStringGet(String url, final VolleyHandler<String> vh) {
        if (!isValidUrl(url)) {
            vh.onFailure(1);
        } else {
            SPStringRequest request = new SPStringRequest(url, vh, vh);
            add(request, vh);
        }
    }

    public void requestStringPost(String url, Map<String, String> para, final VolleyHandler<String> vh) {
        if (!isValidUrl(url)) {
            vh.onFailure(1);
        } else {
            SPStringRequest request = new SPStringRequest(Request.Method.POST, url, para, vh, vh);


            add(request, vh);
        }
    }



    /**
     * 不建议此种方式
     */
    public <T> void addRequest(Request<T> req, final VolleyHandler<String> vh) {
        add(req, vh);
    }

    private String formatUrl(Map<String, String> map, String url) {
        if (!map.isEmpty()) {
            url += "?";
            for (String key : map.keySet()) {
                url += key + "=" + map.get(key) + "&";
            }
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public void requestImage(ImageView imageView, String imageUrl, int errorImage, int placeHolderImage) {
        // A resource id of 0 for either the placeholder or the error image falls back to
        // R.color.white.
        if (placeHolderImage == 0) {
            placeHolderImage = R.color.white;
        }

        if (errorImage == 0) {
            errorImage = R.color.white;
        }

        // An invalid URL skips the network and loads the placeholder resource itself into the
        // view.
        if (!isValidUrl(imageUrl)) {
            Glide.with(imageView.getContext())
                    .load(placeHolderImage)
                    .centerCrop()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderImage)
                    .error(errorImage)
                    .centerCrop()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public void requestRoundImage(ImageView imageView, String imageUrl, int errorImage, int placeHolderImage) {
        if (placeHolderImage == 0) {
            placeHolderImage = R.color.white;
        }

        if (errorImage == 0) {
            errorImage = R.color.white;
        }


        // Both branches apply CropCircleTransformation, so a placeholder loaded in place of an
        // invalid URL is also cropped to a circle.
        if (!isValidUrl(imageUrl)) {
            Glide.with(imageView.getContext())
                    .load(placeHolderImage)
                    .centerCrop()
                    .fitCenter()
                    .error(errorImage)
                    .placeholder(placeHolderImage)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new CropCircleTransformation(imageView.getContext()))
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderImage)
                    .error(errorImage)
                    .centerCrop()
                    .fitCenter()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new CropCircleTransformation(imageView.getContext()))
                    .into(imageView);
        }
    }
}
