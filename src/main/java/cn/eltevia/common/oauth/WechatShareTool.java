/*
 * Sends content to WeChat either as a link card or as a local image, to a chat (WXSceneSession) or
 * to the timeline (WXSceneTimeline). The two public methods pick the scene. shareManager shows a
 * starting toast and picks link or image by the webView flag. Each builder checks that WeChat is
 * installed before it fills a SendMessageToWX.Req and sends it through Util.getWxApi(). When
 * WeChat is missing, only a toast is shown and nothing is sent.
 */
package cn.eltevia.common.oauth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.eltevia.common.R;
import cn.eltevia.common.Util;
import cn.eltevia.common.utils.ImageUtil;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WechatShareTool {

    public static void shareToWechatCircle(ThirdShareParams shareParams, boolean webView){
        shareManager(shareParams, webView, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareToWechat(ThirdShareParams shareParams, boolean webView) {
        shareManager(shareParams, webView, SendMessageToWX.Req.WXSceneSession);
    }

    private static void shareManager(ThirdShareParams shareParams, boolean webView, int scene) {
        Toast.makeText(Util.context(), "开始分享", Toast.LENGTH_SHORT).show();
        if (webView) {
            shareToWeb(shareParams, scene);
        } else {
            shareImage(shareParams, scene);
        }
    }

    private static void shareToWeb(ThirdShareParams shareParams, int scene) {
        if (!Util.getWxApi().isWXAppInstalled()) {
            Toast.makeText(Util.context(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareParams.getUrlString();
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = shareParams.getTitle();
            msg.description = shareParams.getText();
            // An image resource id of 0 means none was given, so the launcher icon becomes the
            // thumbnail.
            Bitmap thumb;
            if (shareParams.getImageResources() != 0){
                thumb = BitmapFactory.decodeResource(Util.context().getResources(),
                        shareParams.getImageResources());
            } else {
                thumb = BitmapFactory.decodeResource(Util.context().getResources(), R.mipmap.ic_launcher);
            }
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current millisecond count tags this request as its transaction.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            Util.getWxApi().sendReq(req);
        }
    }

    private static void shareImage(ThirdShareParams shareParams, int scene) {
        if (!Util.getWxApi().isWXAppInstalled()) {
            Toast.makeText(Util.context(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            WXImageObject imgObj = new WXImageObject();
            // The full image is sent by file path. A separate thumbnail is decoded from the same
            // file with the arguments 100 and 150, then shrunk and compressed into thumbData.
            imgObj.setImagePath(shareParams.getImagePath());

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            msg.thumbData = ImageUtil.bmpToByteArray(ImageUtil.createBitmapThumbnail(
                    ImageUtil.decodeBitmapFromSdCard(shareParams.getImagePath(), 100, 150)), false);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = scene;
            Util.getWxApi().sendReq(req);
        }
    }

    /**
     * Puts type before the millisecond count, so "img" yields "img" followed by the digits; a null
     * type yields the bare count.
     */
    private static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
