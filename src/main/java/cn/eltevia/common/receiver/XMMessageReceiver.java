package cn.eltevia.common.receiver;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.utils.BaseUserUtil;

/**
 * The push receiver: a new message turns the notification red dot on, for the main screen now
 * (RED_DOT_BROADCAST) and for later (the stored flag); a tapped notification opens the app on
 * the notification page.
 */
public class XMMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        showRedDot(context);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        showRedDot(context);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra(BaseConstants.TURN_TO_PAGE, BaseConstants.TURN_TO_NOTIFY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showRedDot(Context context) {
        BaseUserUtil.setDisplayRedDot(true);
        context.sendBroadcast(new Intent(BaseConstants.RED_DOT_BROADCAST));
    }
}
