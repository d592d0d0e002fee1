/*
 * When its alarm fires, the receiver stores -1 under "PREFS_LOGIN_CREDENTIALS" in the app's
 * private preferences and posts a sticky RefreshLogin event. onReceive never re-arms, so on API 19
 * and above each SetAlarm call gives exactly one fire. The one-argument SetAlarm fires 28 minutes
 * ahead, while the two-argument one takes a caller interval and repeats below API 19. All three
 * methods build the same component intent with request code 0, so CancelAlarm matches an alarm set
 * by either overload.
 */
package com.syleno.enduser.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.syleno.enduser.models.Events;
import com.syleno.enduser.utils.Constants;

import de.greenrobot.event.EventBus;

public class AlarmRefresherLogin extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // apply updates the in-memory preferences at once and writes to disk later, so code
        // reacting to the event below already reads -1.
        editor.putInt("PREFS_LOGIN_CREDENTIALS", -1);
        editor.apply();
        Log.e("wrongCredentials", "wrongCredentials -1");

        EventBus.getDefault().postSticky(new Events.RefreshLogin());
    }

    /**
     * Schedules the password alarm broadcast 28 minutes from now.
     *
     * @param context Application context
     */
    public void SetAlarm(Context context) {
        if (context != null) {
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // Targets this receiver, as the other overload does, so CancelAlarm's PendingIntent
            // matches it.
            Intent intent = new Intent(context, AlarmRefresherLogin.class);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // 28 * 60 * 1000 = 1,680,000 ms is computed as an int, far below the int limit,
                // and widened to long when added to the current time.
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 28 * 60 * 1000, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 28 * 60 * 1000, pi);
            }

        }
    }

    /**
     * Schedules this receiver to fire after the given interval.
     *
     * @param context   Application context
     * @param mInterval Interval between refresh
     */
    public void SetAlarm(Context context, int mInterval) {
        // Unlike the other overload, this repeats below API 19.
        if (context != null) {
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmRefresherLogin.class);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + mInterval, pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), mInterval, pi);
            }
            // This clears the static flag AlarmRefresher checks before it re-arms its own chain.
            // The one-argument overload and CancelAlarm here leave the flag alone.
            Constants.AUTO_REFRESH_CANCELLED = false;
        }
    }

    /**
     * There is no null check, unlike the other methods, so a null context throws when the Intent
     * is built.
     */
    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmRefresherLogin.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
