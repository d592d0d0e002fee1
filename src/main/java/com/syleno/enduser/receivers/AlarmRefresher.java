/*
 * Receives each refresh alarm, posts five sticky refresh events on the EventBus, and then re-arms
 * itself. On API 19 and above the alarm is exact and fires once, so onReceive schedules the next
 * one and carries the interval forward in an intent extra. Below 19 a repeating alarm is set once
 * and keeps firing on its own. The static Constants.AUTO_REFRESH_CANCELLED flag is shared state:
 * SetAlarm clears it, CancelAlarm sets it, and onReceive checks it before re-arming, so a cancel
 * ends the chain.
 */
package com.syleno.enduser.receivers;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syleno.enduser.models.Events;
import com.syleno.enduser.utils.Constants;

import de.greenrobot.event.EventBus;

public class AlarmRefresher extends BroadcastReceiver {
    /**
     * Only the two-argument SetAlarm writes this extra, so alarms set by the one-argument overload
     * take the 30-second path on every later receive.
     */
    private static final String EXTRA_INTERVAL = "refresh_interval";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A sticky post keeps the latest event of each type, so a subscriber that registers after
        // this broadcast still gets it.
        EventBus.getDefault().postSticky(new Events.RefreshMapView());
        EventBus.getDefault().postSticky(new Events.CarWatchVehiclesLoaded());
        EventBus.getDefault().postSticky(new Events.RefreshFeed());
        EventBus.getDefault().postSticky(new Events.RefreshVehicleList());
        EventBus.getDefault().postSticky(new Events.RefreshMap());

        // Exact alarms fire only once, so reschedule the next refresh here
        if (Build.VERSION.SDK_INT >= 19 && !Constants.AUTO_REFRESH_CANCELLED) {
            if (intent.hasExtra(EXTRA_INTERVAL))
                SetAlarm(context, intent.getIntExtra(EXTRA_INTERVAL, 30000));
            else
                SetAlarm(context);
        }
    }

    /**
     * Schedules the next refresh broadcast 30 seconds from now.
     *
     * @param context Context used to reach the alarm service
     */
    @SuppressLint("ShortAlarm")
    public void SetAlarm(Context context) {
        if (context != null) {
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmRefresher.class);
            // Intent matching ignores extras, so this is the same PendingIntent the other overload
            // and CancelAlarm use. FLAG_UPDATE_CURRENT replaces its extras with this intent's,
            // which has none, so the interval extra is dropped.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= 19) {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30000L, pi);
            } else {
                // The start time is now, so the first fire comes at once and then every 30000 ms,
                // with no re-arming needed.
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 30000L, pi);
            }
            Constants.AUTO_REFRESH_CANCELLED = false;
        }
    }

    /**
     * Schedules the next refresh broadcast after the given interval.
     *
     * @param context   Context used to reach the alarm service
     * @param mInterval Interval between refresh
     */
    public void SetAlarm(Context context, int mInterval) {
        if (context != null) {
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmRefresher.class);
            intent.putExtra(EXTRA_INTERVAL, mInterval);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= 19) {
                // mInterval is in milliseconds. For example, 60000 fires one minute from now, and
                // onReceive reads 60000 back from the extra to schedule the next fire another
                // minute on.
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + mInterval, pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), mInterval, pi);
            }
            Constants.AUTO_REFRESH_CANCELLED = false;
        }
    }

    public void CancelAlarm(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AlarmRefresher.class);
            // This matches whichever overload set the alarm, since extras play no part in
            // matching, so cancel removes it in either case.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
            // onReceive checks this flag, so a broadcast already under way will not start the
            // chain again.
            Constants.AUTO_REFRESH_CANCELLED = true;
        }
    }
}
