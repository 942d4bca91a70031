package cn.eltevia.sp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.eltevia.sp.dataprovider.CardNotification;

/**
 * Receives the daily reminder alarms that CardNotification sets; the action is the card type
 * (breakfast, lunch, supper, sports).
 */
public class CardAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CardNotification.showNotification(intent.getAction());
    }
}
