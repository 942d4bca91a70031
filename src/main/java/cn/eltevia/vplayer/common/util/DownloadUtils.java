/*
 * Maps remote file URLs to local paths under a "vplay" folder in the app's external files
 * directory. It also rewrites a URL's last path segment with a gender prefix. Every converter
 * takes the text after the final non-empty '/' as the file name, so any query string stays part of
 * that name.
 */
package cn.eltevia.vplayer.common.util;

import android.text.TextUtils;

import cn.eltevia.vplayer.VPlayerParams;
import cn.eltevia.vplayer.common.VPlayerConfig;

import java.io.File;

public class DownloadUtils {
    public static String getBasicDownloadPath() {
        return VPlayerConfig.getAppContext().getExternalFilesDir(null) + File.separator + "vplay";
    }
    public static String convertUrlToDownloadDstName(String downloadUrl) {
        if(TextUtils.isEmpty(downloadUrl)) {
                throw new IllegalArgumentException("convertUrlToDstName is null " );
        }
        String[] splitUrl = downloadUrl.split("/");
        if(splitUrl == null) {
            throw new IllegalArgumentException("convertUrlToDstName is wrong : " + downloadUrl);
        }
        return "/" + splitUrl[splitUrl.length - 1];
    }
    public static String convertUrlToDownloadPath(String downloadUrl) {
        if(TextUtils.isEmpty(downloadUrl)) {
            throw new IllegalArgumentException("convertUrlToDstName is null " );
        }
        String[] splitUrl = downloadUrl.split("/");
        if(splitUrl == null) {
            throw new IllegalArgumentException("convertUrlToDstName is wrong : " + downloadUrl);
        }
        return getBasicDownloadPath() + "/" + splitUrl[splitUrl.length - 1];
    }
    public static void createDownloadDirIfNeed() {
        File dir = new File(getBasicDownloadPath());
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders; its boolean result is ignored here.
            dir.mkdirs();
        }
    }
    public static String convertToFemaleGenderUrl(String url) {
        return convertToGenderUrl(url, VPlayerParams.FEMALE);
    }

    //gender : 0女  1男
    public static String convertToGenderUrl(String url, int gender) {
        String[] ret = url.split("/");
        if(null == ret) {
            throw new IllegalArgumentException(" convert gender url : " + url);
        }
        String name = ret[ret.length - 1]; // url 的最后一段
        // lastIndexOf finds the final occurrence, so a name that also appears earlier in the URL
        // is still located at the end.
        int nameIndex = url.lastIndexOf(name);
        return url.substring(0, nameIndex) + (gender == VPlayerParams.MALE ? "m_" + name : "f_" + name);
    }
}
