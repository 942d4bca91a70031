package cn.eltevia.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebResourceResponse;

import cn.eltevia.common.Log;
import cn.eltevia.common.Util;
import cn.eltevia.common.utils.Md5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Disk cache for WebView resources. Each file is named by the MD5 of its URL, and its MIME type is
 * stored in the "URL_CACHE" preferences under the same hash.
 */
public class UrlCache {
	public static final String TAG = UrlCache.class.getName();
	private static final String URL_CACHE = "URL_CACHE";
	// refresh the file in storage after the period.
	public static final long VALID_PERIOD = 24 * 60 * 60 * 1000 * 7;
	private static final String ENCODING = "UTF-8";

	private Context mContext = null;
	private File mRootDir = null;

	private static UrlCache mInstance;

	/**
	 * getFilesDir is where openFileOutput writes, so load looks in the same directory
	 * downloadAndStore fills.
	 */
	private UrlCache() {
		mContext = Util.context();
		mRootDir = mContext.getFilesDir();
	}

	/**
	 * Created lazily on first call; Util.context() must be ready by then.
	 */
	public static UrlCache getInstance() {
		if (mInstance == null) {
			mInstance = new UrlCache();
		}
		return mInstance;
	}

	/**
	 * Download the provided url and store in cache. Overwrites any existing
	 * cached files.
	 *
	 * @param remoteUrl
	 *            The url to download.
	 * @throws IOException
	 */
	private void downloadAndStore(String remoteUrl) throws IOException {
		// Uses the same hash as load so the written file is the one load looks for.
		String cacheUrl = Md5.md5(remoteUrl);
		URL url = new URL(remoteUrl);
		URLConnection conn = url.openConnection();
		InputStream in = conn.getInputStream();
		// MODE_PRIVATE replaces any existing file with this name.
		FileOutputStream out = mContext.openFileOutput(cacheUrl, Context.MODE_PRIVATE);

		int ret = -1;
		try {
			while ((ret = in.read()) != -1) {
				out.write(ret);
			}
		} catch (IOException e) {
			// A download broken off midway leaves no file for load to serve.
			out.close();
			mContext.deleteFile(cacheUrl);
			throw e;
		}

		in.close();
		out.close();

		// The MIME type is stored only after the body has been fully written.
		setMimeType(cacheUrl, conn.getContentType());
	}

	/**
	 * Returns a {@link WebResourceResponse} when provided with a valid url.
	 *
	 * @param url
	 *            The URL to get a {@link WebResourceResponse} for.
	 */
	public WebResourceResponse load(String url) {
		// Hash the remote url to determine the local file name.
		String cacheUrl = Md5.md5(url);

		File cachedFile = new File(mRootDir.getPath() + File.separator + cacheUrl);

		// VALID_PERIOD is 24*60*60*1000*7 = 604,800,000 ms, or seven days. This fits in an int, so
		// the multiplication does not overflow. Older files are deleted and fetched again.
		if (cachedFile.exists()) {
			// load exist file only when the last refresh time is less than WEEK.
			if (System.currentTimeMillis() - cachedFile.lastModified() > VALID_PERIOD) {
				// delete file and mime
				cachedFile.delete();
				// The MIME entry is dropped together with the file so a stale type is never paired
				// with new content.
				removeMime(cacheUrl);
				// re-load
				return load(url);
			}

			try {
				// The MIME type is null if none was stored; the encoding is always UTF-8.
				return new WebResourceResponse(getMimeType(cacheUrl), ENCODING, new FileInputStream(cachedFile));
			} catch (FileNotFoundException fne) {
				// lots of things could have gone wrong, file not found, no read access etc.
				Log.i(TAG, "Error loading cached file: " + cachedFile.getPath() + " : " + fne.getMessage());
			}
		} else {
			// We have no locally cached file for this resource yet.
			try {
				// Download this resource, then load it from the cache.
				downloadAndStore(url);
				// After a successful download the file exists, so this call takes the cached
				// branch.
				return load(url);
			} catch (Exception e) {
				// don't crash if storage is not writable or something else dreadful happens.
				Log.d(TAG, "Error reading file over network: " + cachedFile.getPath());
			}
		}

		// Returning null will trigger WebView's default behaviour.
		return null;
	}

	private void setMimeType(String url, String mimeType) {
		SharedPreferences.Editor editor = getCachedPreferences().edit();
		editor.putString(url, mimeType);
		editor.apply();
	}

	private String getMimeType(String url) {
		return getCachedPreferences().getString(url, null);
	}

	private void removeMime(String url) {
		SharedPreferences.Editor editor = getCachedPreferences().edit();
		editor.remove(url);
		editor.apply();
	}

	private SharedPreferences getCachedPreferences() {
		return Util.context().getSharedPreferences(URL_CACHE, Context.MODE_PRIVATE);
	}
}
