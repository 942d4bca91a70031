package cn.eltevia.common.volley;

import android.content.Context;

import cn.eltevia.common.Util;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The disk cache of the request queue: the folder "volley" in the app's cache dir, 20 MB.
 */
public class CacheConfig {
    private static final int DISK_CACHE_SIZE = 20 * 1024 * 1024;
    private static Cache sDiskCache;

    public static void initCacheConfig(Context context) {
        sDiskCache = new DiskBasedCache(new File(context.getCacheDir(), "volley"), DISK_CACHE_SIZE);
    }

    public static Cache getDiskCache() {
        if (sDiskCache == null) {
            initCacheConfig(Util.context());
        }
        return sDiskCache;
    }
}
