package cn.eltevia.sp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's media store, as far as the camera intent needs it: a file:// output of an app
 * that targets API 22 is scanned into a media item, which the camera then writes.
 */
public class MediaHost extends ContentProvider {
    public static final Uri ITEM = Uri.parse("content://media/external/images/media/1");
    /** The path of the file last scanned, which the camera writes. */
    public static String scanned;

    /** A device with its external storage (the card) mounted and this media store. */
    public static void mount() {
        scanned = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
    }

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        scanned = path;
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ITEM);
        return out;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
