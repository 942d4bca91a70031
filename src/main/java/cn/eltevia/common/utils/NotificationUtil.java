/*
 * Posts a simple notification from the shared app context. Its title is the app label, its icon is
 * the launcher mipmap, and a tap starts the given activity.
 */
package cn.eltevia.common.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.eltevia.common.R;
import cn.eltevia.common.Util;

public class NotificationUtil {

    /**
     * Shows the content under the app's name as notification notifyId; a tap opens the target
     * activity and clears the notification.
     */
    public static void showNotification(String content, int notifyId, Class<? extends Activity> target) {
        Context context = Util.context();
        Intent intent = new Intent(context, target);
        // NEW_TASK is needed because the activity is started from outside an activity context.
        // CLEAR_TOP reuses an existing instance of the target by closing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // notifyId is also the request code, so each id gets its own PendingIntent. A repeat with
        // the same id updates that PendingIntent instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same notifyId replaces the shown notification rather than adding
        // a second one.
        manager.notify(notifyId, builder.build());
    }
}
