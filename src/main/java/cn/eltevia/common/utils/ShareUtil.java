package cn.eltevia.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.eltevia.common.oauth.ThirdShareParams;
import cn.eltevia.common.oauth.WechatShareTool;

public class ShareUtil {

    /**
     * The text without its HTML tags, e.g. "<b>早餐</b>" gives "早餐".
     */
    public static String filtHTMLCode(String html) {
        return html == null ? null : html.replaceAll("<[^>]*>", "").trim();
    }

    /**
     * Lets the user share the web page to a WeChat chat or to the WeChat moments.
     */
    public static void showShareDialog(Activity activity, final ThirdShareParams params) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            WechatShareTool.shareToWechat(params, true);
                        } else {
                            WechatShareTool.shareToWechatCircle(params, true);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
