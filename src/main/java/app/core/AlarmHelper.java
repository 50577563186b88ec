package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.receiver.PeriodReceiver;

/**
 * Sets a one-time alarm that sends the period broadcast to PeriodReceiver, which then refreshes
 * the app's background work (the same broadcast MainApplication repeats every 12 hours).
 */
public class AlarmHelper {
    /**
     * @param delayMinutes minutes from now; 0 fires at once
     * @param requestCode  tells alarms apart; a new alarm replaces one with the same code
     * @param wakeup       whether the alarm may wake a sleeping device
     */
    public static void scheduleAlarm(int delayMinutes, int requestCode, boolean wakeup) {
        Context context = MainApplication.getInstance();
        Intent intent = new Intent(ReceiverActions.ACTION_PERIOD);
        intent.setComponent(new ComponentName(context, PeriodReceiver.class));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAt = System.currentTimeMillis() + delayMinutes * 60000L;
        alarmManager.set(wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, triggerAt, pendingIntent);
    }
}
