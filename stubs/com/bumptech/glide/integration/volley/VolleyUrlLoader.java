// Stand-in for Glide's Volley integration (com.bumptech.glide.integration.volley), not served for
// Glide 3: its Factory hands URL loads on to the URL loader that Glide 3.7 ships
// (HttpUrlGlideUrlLoader); the RequestQueue it is given is not used.
package com.bumptech.glide.integration.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;

import java.io.InputStream;

public class VolleyUrlLoader {

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final HttpUrlGlideUrlLoader.Factory urlLoaderFactory = new HttpUrlGlideUrlLoader.Factory();

        public Factory(RequestQueue requestQueue) {
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return urlLoaderFactory.build(context, factories);
        }

        @Override
        public void teardown() {
            urlLoaderFactory.teardown();
        }
    }
}
