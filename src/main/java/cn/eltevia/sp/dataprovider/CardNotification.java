/*
 * Schedules one daily repeating alarm for each of four card types (breakfast, lunch, supper,
 * sports) and builds the reminder shown when one fires. The arrays CARD_TYPE, DEFAULT_HOUR and
 * REQUEST_CODE are parallel, so index i ties a type to its default hour and its request code.
 * setNotifyChecked reads the master switch and each type's stored hour and minute, then either
 * cancels or schedules each alarm through setNotifyBroadcast. Each alarm targets CardAlarmReceiver
 * with the type name as its action. showNotification maps a type name back to its index and shows
 * a random text for it, using the same request code as the notification id.
 */
package cn.eltevia.sp.dataprovider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import cn.eltevia.common.Util;
import cn.eltevia.common.utils.NotificationUtil;
import cn.eltevia.common.utils.StringUtil;
import cn.eltevia.sp.activity.SplashScreenActivity;
import cn.eltevia.sp.receiver.CardAlarmReceiver;
import cn.eltevia.sp.util.UserSUtil;

import java.util.Calendar;
import java.util.Random;

public class CardNotification {

    /**
     * Preference key for the master switch; setNotifyChecked treats a missing value as on (true).
     */
    public static String IS_DAILY_NOTIFY = "IS_DAILY_NOTIFY";
    /**
     * The type names are used in three ways: as the alarm intent action, as the prefix of the
     * per-type preference keys, and as the string showNotification matches.
     */
    public static final String[] CARD_TYPE = {"breakfast", "lunch", "supper", "sports"};
    public static final String _HOUR = "_hour";
    public static final String _MINUTE= "_minute";
    /**
     * Used when no hour is stored for a type; sports falls back to hour 0, which is midnight.
     */
    public static final int[] DEFAULT_HOUR = {8, 12, 22, 0};

    /**
     * Each value identifies a type's PendingIntent and notification. Cancelling needs the same
     * code that scheduled the alarm, so changing a value leaves alarms already set under the old
     * code unreachable.
     */
    private static final int[] REQUEST_CODE  = {111,112,113,114};

    /**
     * Runs over all four types. With the switch off it cancels each alarm. Otherwise it
     * reschedules each at its stored time; for example, lunch with nothing stored goes to 12:00.
     */
    public static void setNotifyChecked(Context context){
        boolean checked = UserSUtil.getUserSharePreferences().getBoolean(IS_DAILY_NOTIFY,true);
        SharedPreferences sp = UserSUtil.getUserSharePreferences();
        for(int i=0;i<REQUEST_CODE.length;i++){
            if(!checked){
                setNotifyBroadcast(context,REQUEST_CODE[i],CARD_TYPE[i],checked,0,0);
            }else{
                int hour = sp.getInt(CARD_TYPE[i] + _HOUR, DEFAULT_HOUR[i]);
                int minute  = sp.getInt(CARD_TYPE[i] + _MINUTE, 0);
                setNotifyBroadcast(context,REQUEST_CODE[i],CARD_TYPE[i],checked,hour,minute);
            }
        }
    }


    public static String getTypeHourKey(int type){
        // Builds the same key that setNotifyChecked reads; types outside 0..3 get an empty string.
        return (type >= 0 && type <= 3) ? CARD_TYPE[type] + "_hour" : "";
    }

    public static int getTypeHourDefaultValue(int type){
        // Returns 0 for types outside 0..3.
        return (type >= 0 && type <= 3) ? DEFAULT_HOUR[type] : 0;
    }

    public static String getTypeMinuteKey(int type){
        // There is no range check here, so type must be 0..3; any other value throws
        // ArrayIndexOutOfBoundsException.
        return CARD_TYPE[type] + "_minute";
    }

    public static void cancleCardNotifyBroacast(Context context){
        for(int i=0;i<REQUEST_CODE.length;i++){
            cancleNotificationBroadcast(context,REQUEST_CODE[i],CARD_TYPE[i],CardAlarmReceiver.class);
        }
    }

    /**
     * AlarmManager matches a PendingIntent by intent component, action and request code. Passing
     * the same class, action and code used when scheduling is what lets this find and cancel the
     * alarm.
     */
    public static void cancleNotificationBroadcast(Context context,int requestCode,String action,Class intentClass){
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(context, intentClass);
        intentAlarm.setAction(action);
        PendingIntent pendIntent = PendingIntent.getBroadcast(Util.context(), requestCode, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendIntent);
    }

    /**
     * Builds the PendingIntent that identifies the alarm. It then either cancels it or schedules
     * it to repeat every dayMillSeconds. Because the PendingIntent matches any earlier one with
     * the same code and action, scheduling again replaces the old alarm instead of adding a second
     * one.
     */
    private static void setNotificationBroadcast(Context context,int requestCode,String action,
                                                 boolean checked,int hour,int minute, int dayMillSeconds, Class intentClass) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(context, intentClass);
        intentAlarm.setAction(action);
        PendingIntent pendIntent = PendingIntent.getBroadcast(Util.context(), requestCode, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!checked) {
            alarmMgr.cancel(pendIntent);
        } else {
            Calendar current = Calendar.getInstance();
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.set(Calendar.HOUR_OF_DAY, hour);
            alarmTime.set(Calendar.MINUTE, minute);
            alarmTime.set(Calendar.SECOND, 0);
            // Gives the time from now until today's hour:minute. For example, at 13:30 a 12:00
            // lunch alarm gives -1.5 h, and the step below turns that into 22.5 h.
            long delayInMillis = alarmTime.getTimeInMillis() - current.getTimeInMillis();
            // A past time moves to the next day. A delay of exactly 0 stays as it is and fires at
            // once.
            if (delayInMillis < 0) {
                delayInMillis += dayMillSeconds;
            }
            // The trigger time counts from the elapsed-realtime clock, so wall-clock changes after
            // scheduling do not move it. Because the alarm is inexact, the system may shift when
            // it is delivered.
            alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + delayInMillis, dayMillSeconds, pendIntent);
        }
    }

    private static void setNotifyBroadcast(Context context,int requestCode,String action,
                                           boolean checked,int hour,int minute) {
        // One day, 86,400,000 ms; it is both the repeat interval and the value added to a negative
        // delay.
        int dayMillSeconds = 24 * 60 * 60 * 1000;
        setNotificationBroadcast(context,requestCode,action,checked,hour, minute,dayMillSeconds, CardAlarmReceiver.class);
    }

    /**
     * An empty or unknown type shows nothing. A match shows one notification and returns.
     */
    public static void showNotification(String type){
        if(!StringUtil.isEmpty(type)){
            for(int i=0;i<CARD_TYPE.length;i++){
                if(type.equals(CARD_TYPE[i])){
                    NotificationUtil.showNotification(getNotificationFrom(i),REQUEST_CODE[i],SplashScreenActivity.class);
                    return;
                }
            }
        }
    }

    /**
     * Picks one of a few fixed texts for the type at random; any index outside 0..3 returns an
     * empty string.
     */
    private static String getNotificationFrom(int index){
        String content = "";
        switch (index){
            case 0:
                Random ran = new Random();
                // nextInt() % 3 falls in -2..2, and abs maps that to 0..2, so every case below can
                // be chosen.
                int noti = Math.abs(ran.nextInt()%3);
                switch(noti){
                    case 0:
                        content = "早餐时间到了，营养丰富的早餐对减肥很有帮助";
                        break;
                    case 1:
                        content = "一天之计在于晨，快去吃早饭吧";
                        break;
                    case 2:
                        content = "一顿活力早餐，开启一天好心情";
                        break;
                }
                break;
            case 1:
                Random ran1 = new  Random();
                int noti1 = Math.abs(ran1.nextInt()%3);
                switch (noti1){
                    case 0:
                        content = "该吃午餐了，午餐是三餐中热量占比最高的一顿，注意营养搭配，蔬菜，肉类必不可少";
                        break;
                    case 1:
                        content = "午餐时间到，按照蔬菜，蛋白，碳水的顺序吃饭，有助于控制热量摄入哦~";
                        break;
                    case 2:
                        content = "午餐时间到，适量的蔬菜与主食一起吃可以降低食物的GI值，减少脂肪生成";
                        break;
                }
                break;
            case 2:
                Random ran2 = new  Random();
                // % 2 then abs gives 0..1, covering the two supper texts.
                int noti2 = Math.abs(ran2.nextInt()%2);
                switch (noti2){
                    case 0:
                        content = "晚餐时间到，晚餐适量减少热量摄入，若菜品较油，推荐过水后食用";
                        break;
                    case 1:
                        content = "晚餐时间到，如果晚上安排了运动的话，可将晚餐分为两份，一分留到运动后吃";
                        break;
                }
                break;
            case 3:
                Random ran3 = new  Random();
                // % 4 then abs gives 0..3, covering all four sports texts.
                int noti3 = Math.abs(ran3.nextInt()%4);
                switch (noti3){
                    case 0:
                        content = "该运动了，记得先热身唤醒身体；运动后适当拉伸，有助于恢复，减少疲劳";
                        break;
                    case 1:
                        content = "是时候活动一下了，记得运动后不要大量饮水，推荐饮用温水，小口咽下。";
                        break;
                    case 2:
                        content = "该运动了，推荐运动完成1小时后洗温水澡，因为热水会加快血液流速，给心脏增加负担。";
                        break;
                    case 3:
                        content = "该运动了，运动后不宜立即做下休息，运动后散步会让身体更快的放松下来。";
                        break;
                }
                break;
            default:
                break;
        }
        return content;
    }


}
