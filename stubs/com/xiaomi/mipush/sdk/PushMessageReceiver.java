// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): a plain stand-in for a push service that is not
// here. Nothing is registered with a server and no message is ever pushed.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The app's receiver of pushed messages overrides the callbacks it needs. */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** The push service is not here: no broadcast ever carries a message. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** A message for the app only, not shown to the user. */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /** A message shown as a notification has arrived. */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /** The user tapped a message's notification. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
