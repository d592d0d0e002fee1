/*
 * Handles each incoming push by parsing the "message" data field as JSON into a NotificationModel,
 * storing it, and raising an unread counter in preferences. When the app is in the background it
 * posts a system notification; in the foreground it vibrates, plays the default notification sound
 * and posts a sticky event. Both kinds of alert happen only while "KEY_SHOW_NEW_NOTIFICATIONS" is
 * 1, its default. Last, it reports state 3 for the notification id to the server with the saved
 * push token and records the outcome in static Constants fields.
 */
package com.syleno.enduser.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.CarWatchActivity;
import com.syleno.enduser.activities.StartActivity;
import com.syleno.enduser.adapters.FeatureGridAdapter;
import com.syleno.enduser.database.NotificationDBAdapter;
import com.syleno.enduser.database.models.NotificationModel;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.GenericResponse;
import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.utils.ApplicationStateHelper;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e("PUSH", "Received Message " + remoteMessage.getData().get("message"));

        // A missing or malformed payload gives null, and the message is then ignored.
        NotificationModel mNotificationModel = parseNotification(remoteMessage.getData().get("message"));
        if (mNotificationModel == null) {
            return;
        }

        // A fresh adapter is opened and closed for each message; because addNotification uses
        // replace, a message repeating an earlier id overwrites that row rather than adding
        // another.
        NotificationDBAdapter mDb = new NotificationDBAdapter(this);
        mDb.addNotification(mNotificationModel);
        mDb.close();

        FeatureGridAdapter.mSeen = false;

        // save new notification count in prefs
        SharedPreferences prefs = getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Read, add one, write back: with no stored value the default 0 gives 1 after the first
        // message and 2 after the second; apply saves in the background.
        editor.putInt("KEY_NOTIFICATION_COUNT", prefs.getInt("KEY_NOTIFICATION_COUNT", 0) + 1);
        editor.apply();

        // Set before the branch, so it changes even when alerts are switched off.
        CarWatchActivity.fragmentId = 1;
        // Any value other than 1 skips both branches: the notification is still stored, counted
        // and reported, but the user gets no alert.
        if (!ApplicationStateHelper.isApplicationInForeground()
                && prefs.getInt("KEY_SHOW_NEW_NOTIFICATIONS", 1) == 1) {
            sendNotiToOS(mNotificationModel);
        } else if (prefs.getInt("KEY_SHOW_NEW_NOTIFICATIONS", 1) == 1) {
            //App is in Foreground
            //Vibration
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 500 milliseconds
            if (v.hasVibrator()) {
                v.vibrate(500);
            }
            // Sound Ttone Alert
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
            r.play();

            // postSticky keeps the latest event, so a subscriber that registers later still
            // receives it; only the title is passed on.
            EventBus.getDefault().postSticky(new Events.PushRecieved(mNotificationModel.getTitle()));
        }

        // Call API to update the notification state on the server
        UpdateNotificationStateAsyncTask(this, mNotificationModel.getId(), 3);
    }

    /**
     * Gson returns null for null or empty input, so a missing "message" key also ends
     * onMessageReceived early; malformed JSON raises a JsonParseException, caught here.
     */
    private NotificationModel parseNotification(String message) {
        Gson gson = new Gson();
        try {
            NotificationModel mModel = gson.fromJson(message, NotificationModel.class);
            return mModel;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void sendNotiToOS(NotificationModel mNotificationModel) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager mManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //do this to clear previous notification
        mManager.cancel(10);
        // Creates notification intent
        String mModeText = mNotificationModel.getTitle();

        Intent mIntent;
        // The check ignores case, so a title such as "Car Watch alert" opens CarWatchActivity and
        // sets "ClickSafeGaurd" to false; any other title opens StartActivity.
        if (mModeText.toLowerCase().contains("car watch")) {
            mIntent = new Intent(this, CarWatchActivity.class);
            SharedPreferences prefs = MainApplication.appInstance.prefs;
            prefs.edit().putBoolean("ClickSafeGaurd", false).apply();
        } else {
            mIntent = new Intent(this, StartActivity.class);
        }
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Fixed request code 1 with FLAG_UPDATE_CURRENT means each new notification updates the
        // same PendingIntent to the latest target; FLAG_IMMUTABLE stops the receiver from changing
        // the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setAutoCancel(false);
        // Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
        builder.setVibrate(new long[]{0l, 100l, 200l, 300l});
        builder.setSound(soundUri);
        builder.setTicker(mModeText);
        builder.setContentTitle(mModeText);
        builder.setContentText(getResources().getString(R.string.app_name));
        // setColor exists only from API 21, so older releases skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getResources().getColor(R.color.gray));
        }
        builder.setOngoing(false);
        builder.setSmallIcon(R.drawable.ic_syleno_logo_icon);
        builder.setContentIntent(pendingIntent);
        // build() exists only from API 16; earlier releases use the older getNotification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mManager.notify(10, builder.getNotification());
        } else {
            mManager.notify(10, builder.build());
        }
    }

    /**
     * Sends nothing unless a push token has been saved and a connection is up; in that case the
     * Constants fields keep their old values. Any exception, including a JSONException from put,
     * is caught and printed.
     */
    private void UpdateNotificationStateAsyncTask(Context mInContext, int mNotificationId, int mNotificationState) {
        try {
            String mToken = Utils.getPrefString("KEY_PUSH_TOKEN", "");
            if (!TextUtils.isEmpty(mToken) && Utils.hasConnection(mInContext)) {
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mInContext, "https://apps.vendor.example/enduser/");
                Callback callback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        GenericResponse mModel = (GenericResponse) o;
                        // Success is recorded only when the body is a GenericResponse whose
                        // getErrors is exactly Boolean.FALSE; a null body, or errors that are true
                        // or null, give false.
                        Constants.APP_UPDATED_NOTIFICATION_STATE = mModel != null && Boolean.FALSE.equals(mModel.getErrors());
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Constants.APP_UPDATED_NOTIFICATION_STATE = false;
                    }
                };
                if (mClient != null) {
                    // The id is stored before the call, so APP_UPDATED_NOTIFICATION_STATE set
                    // later in the callback refers to it; a second message can replace the id
                    // before the first callback runs.
                    Constants.APP_LAST_UPDATED_NOTIFICATION_ID = mNotificationId;
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("notificationId", mNotificationId);
                    jsonDict.put("deviceTarget", mToken);
                    jsonDict.put("state", mNotificationState);
                    // The body is a JSON string such as
                    // {"notificationId":42,"deviceTarget":"<token>","state":3}; the result comes
                    // back later through the callback.
                    mClient.executeUpdateNotificationState(jsonDict.toString(), callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
