/*
 * Turns incoming push messages into system notifications. onMessageReceived converts the message's
 * string data map into a NotificationModel and passes it to showNotification. showNotification
 * picks the channel, group name and summary id from TopicRegistry, attaches a tap target or
 * actions chosen by the model's type, logs an "apisuccess" event for topic messages, and posts a
 * group summary followed by the notification itself through AppNotificationManager. Most tappable
 * types open TrampolineActivity, which reads the extras set here. onNewToken only stores the
 * refreshed push token in preferences.
 */
package com.syleno.enduser.notification

import android.app.ActivityManager
import android.app.Application
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable

import androidx.core.app.NotificationCompat

import com.syleno.enduser.notification.topics.TopicRegistry
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.ui.screens.splash.SplashScreenActivity
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import ct.platform_services.data.notification.NotificationManagementInternalData
import ct.platform_services.data.notification.NotificationModel

import dagger.hilt.android.AndroidEntryPoint

import java.util.Random

import javax.inject.Inject

@AndroidEntryPoint(FirebaseMessagingService::class)
class MessagingService : Hilt_MessagingService() {

    /**
     * Injected by Hilt; showNotification reads its preferencesManager and application and posts
     * both the summary and the notification through it.
     */
    @Inject
    lateinit var appNotificationManager: AppNotificationManager

    /**
     * Holds the shared preferences that onNewToken writes into; showNotification uses the
     * notification manager's own preferences instead.
     */
    @Inject
    lateinit var preferencesManager: PreferencesManager

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            val data = remoteMessage.data
            val gson = Gson()
            // The data map is serialized to JSON and parsed back so Gson can fill the
            // NotificationModel fields whose names match the map keys; keys with no matching field
            // are ignored.
            val notificationModel = gson.fromJson(gson.toJson(data), NotificationModel::class.java)
            showNotification(notificationModel)
        } catch (e: JsonSyntaxException) {
            r3.a(e)
        }
    }

    /**
     * Called when the push token is refreshed; the new value overwrites whatever was stored under
     * the "fcmToken" key.
     */
    override fun onNewToken(token: String) {

        //save token
        PreferencesManager.putString(preferencesManager.sharedPreferences, "fcmToken", token)
    }


    /**
     * Builds and posts one notification for a parsed model and, on API 24 and later, also posts a
     * group summary ahead of it.
     */
    fun showNotification(notificationModel: NotificationModel) {

        val manager = appNotificationManager
        val pref: PreferencesManager = manager.preferencesManager
        val app: Application = manager.application

        // Defaults are kept when the model has no topic name or TopicRegistry finds no topic for
        // it and the stored country: the shared channel, its group name, and summary id 100.
        var channelName = "cartack"
        var channelId = "com.syleno.fleet.SYLENO_CHANNEL"
        var notificationID: Int = 100;

        // ── Resolve per-topic channel / title from TopicRegistry ────────────
        notificationModel.topicName?.let { topicEventName ->
            val topic = TopicRegistry.getCurrentTopic(topicEventName, pref.country)
            if (topic != null) {
                // The topic's notificationId is used only for the group summary, not for the
                // notification itself, so each topic keeps a single summary that is replaced on
                // every new message of that topic.
                notificationID=topic.notificationId;
                // A topic without a title reference falls back to the default channel id string as
                // its group name.
                channelName =topic.titleRef?.getString(app.resources) ?:  "com.syleno.fleet.SYLENO_CHANNEL"
                // Each topic gets its own channel id: the default id, then a dot, then the topic
                // key. On API 26 and later a notification only appears if a channel with that id
                // exists.
                channelId ="com.syleno.fleet.SYLENO_CHANNEL."+topic.key

            }
        }
        val rand = Random()
        // A random id is used for the notification and for most PendingIntent request codes.
        // Successive notifications therefore do not replace each other, and their PendingIntents
        // keep their own extras. A repeated random value would still collide.
        val notificationId = rand.nextInt()

        val notificationBuilder = NotificationCompat.Builder(app, channelId)

        notificationBuilder.setSmallIcon(R.drawable.black_white_logo)
        notificationBuilder.setContentTitle(notificationModel.title)
        notificationBuilder.setContentText(notificationModel.body)
        notificationBuilder.setAutoCancel(true)
        // BigTextStyle lets a long body expand instead of being cut to one line.
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationModel.body))

        // Each branch sets the tap target or actions for its type and yields the marketing id to
        // log; only the "marketing" type supplies one.
        val marketingId: String? = when (notificationModel.type) {

            "marketing" -> {
                val pendingIntent: PendingIntent
                val intent = Intent(app, TrampolineActivity::class.java)
                // The model is passed as a Parcelable together with the random id, so
                // TrampolineActivity can cancel this exact notification and open its external URL.
                // NEW_TASK with CLEAR_TASK starts the trampoline in a fresh task.
                intent.putExtra("notification_model", notificationModel as Parcelable?)
                intent.putExtra("notificationId", notificationId)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                pendingIntent = PendingIntent.getActivity(app, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setContentIntent(pendingIntent)
                notificationModel.marketingId
            }

            "marketing_vision_b2c", "marketing_vision_b2b" -> {
                val pendingIntent: PendingIntent
                val intent = Intent(app, TrampolineActivity::class.java)
                intent.putExtra("notification_model", notificationModel as Parcelable?)
                intent.putExtra("notificationId", notificationId)
                // Vision marketing also carries internal data built from the stored preferences;
                // TrampolineActivity takes the push token for its analytics event from it.
                intent.putExtra("notification_internal_data", NotificationManagementInternalData(pref.internalData) as Parcelable)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                pendingIntent = PendingIntent.getActivity(app, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setContentIntent(pendingIntent)
                null
            }

            "protector_upsale", "fuel_cost", "carwatch_upsale", "challenge", "vision_upsell_b2b",
            "vision_upsell_b2c" -> {
                val pendingIntent: PendingIntent
                val intent = Intent(app, TrampolineActivity::class.java)
                intent.putExtra("notification_model", notificationModel as Parcelable?)
                intent.putExtra("notificationId", notificationId)
                // These types carry no task flags here. TrampolineActivity turns each of them into
                // a SplashScreenActivity launch with a flag extra.
                pendingIntent = PendingIntent.getActivity(app, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setContentIntent(pendingIntent)
                null
            }
            "payment" -> {
                val pendingIntent: PendingIntent
                // The call action opens the dialer with call_id filled in under the tel scheme; it
                // does not place the call itself.
                val phoneIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", notificationModel.call_id, null))
                pendingIntent = PendingIntent.getActivity(app, notificationId, phoneIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                // The mailto URI puts email_id as recipient, adds the localized payment subject
                // and leaves the body empty.
                val uri =
                    Uri.parse("mailto:" + notificationModel.email_id).buildUpon().appendQueryParameter("subject", app.getString(R.string.payment))
                        .appendQueryParameter("to", notificationModel.email_id).appendQueryParameter("body", "").build()
                // The send-to intent is wrapped in a chooser so the user picks the mail app;
                // unlike the call action it uses request code 0.
                val emailIntent: PendingIntent = PendingIntent.getActivity(
                    app, 0, Intent.createChooser(Intent("android.intent.action.SENDTO", uri), app.getString(R.string.send_email)),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val emailSendId = app.getString(R.string.send_email_uppercase)

                // Both actions use icon 0 and uppercase labels; the email action is added first,
                // so it comes before the call action.
                notificationBuilder.addAction(NotificationCompat.Action(0, emailSendId, emailIntent))
                val phoneCallName = app.getString(R.string.call_uppercase)
                notificationBuilder.addAction(NotificationCompat.Action(0, phoneCallName, pendingIntent))
                null
            }
            "alerts_notification" -> {
                val pendingIntent: PendingIntent
                // This target is used when the app is in the foreground and the screen is
                // unlocked. It opens HomeActivity with SINGLE_TOP, so an instance already on top
                // receives the extras instead of a new one being created.
                val fullPendingIntent = PendingIntent.getActivity(
                    app, 0,
                    Intent(app, HomeActivity::class.java).putExtra("alerts_notification", true).putExtra("notificationId", notificationId)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // This target covers every other case: the splash screen, which receives only the
                // alerts flag and not the notification id.
                pendingIntent = PendingIntent.getActivity(
                    app, 0, Intent(app, SplashScreenActivity::class.java).putExtra("alerts_notification", true),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val appProcessInfo = ActivityManager.RunningAppProcessInfo()
                ActivityManager.getMyMemoryState(appProcessInfo)
                // getMyMemoryState fills in the importance; the value is true whenever the process
                // is anywhere other than the foreground, for example backgrounded or cached.
                val runningProcess: Boolean = appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                // The keyguard is only checked when the app is in the foreground
                if (runningProcess || (app.getSystemService(KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked) notificationBuilder.setContentIntent(
                    pendingIntent) else notificationBuilder.setContentIntent(fullPendingIntent)
                null
            }
            else -> {
                val pendingIntent: PendingIntent
                val intent = Intent(app, SplashScreenActivity::class.java).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .putExtra("notificationId", notificationId)
                // Any other type opens the app as a launcher start carrying only the notification
                // id; nothing from the model is passed on.
                pendingIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setContentIntent(pendingIntent)
                null
            }
        }

        // Logs delivery for topic messages; the marketing id is non-null only for the "marketing"
        // type.
        notificationModel.topicName?.let { topicEventName ->
            TopicRegistry.logEvent(app, topicEventName, "apisuccess", marketingId)
        }

        // The group key is the channel name, so notifications of the same topic share a group and
        // stack under one summary.
        notificationBuilder.setGroup(channelName)

        when {

            // Bundled notifications with a summary are only used from API 24; older versions get
            // the notification alone.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {

                val groupNotificationBuilder = NotificationCompat.Builder(app, channelId)

                groupNotificationBuilder.setSmallIcon(R.drawable.black_white_logo)
                groupNotificationBuilder.setPriority(
                    1 shl 2)
                groupNotificationBuilder.setAutoCancel(true)
                groupNotificationBuilder.setGroup(channelName)
                groupNotificationBuilder.setGroupSummary(true)
                groupNotificationBuilder.setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(channelName).setSummaryText(null))
                val groupNotification = groupNotificationBuilder.build()
                // The summary is posted under the topic id before the child, so the next message
                // of the same topic replaces this summary while the individual notifications
                // accumulate.
                manager.postNotification(groupNotification, notificationID)
            }
        }
        val notification = notificationBuilder.build()
        // Posted under the random id, so this notification stays alongside earlier ones instead of
        // replacing them.
        manager.postNotification(notification, notificationId)




    }
}
