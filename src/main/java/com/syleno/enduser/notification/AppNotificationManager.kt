package com.syleno.enduser.notification

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's notification channels and push topics, with what posting a notification needs.
 */
@Singleton
class AppNotificationManager @Inject constructor(
    val application: Application,
    val preferencesManager: PreferencesManager
) {

    /**
     * Stops push messages of the topic reaching this device.
     */
    fun unsubscribeFromTopic(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }

    /**
     * Creates the channel with this id, or the app's default channel for null; creating an
     * existing channel changes nothing. Channels exist from Android 8 on.
     */
    fun createNotificationChannel(channelId: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = channelId ?: DEFAULT_CHANNEL_ID
            // A topic's channel is named by its key, the part after the default id.
            val name = if (channelId == null) DEFAULT_CHANNEL_NAME else channelId.substringAfterLast('.')
            application.getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    /** Shows [notification] under [id], replacing one already shown under it. */
    fun postNotification(notification: Notification, id: Int) =
        NotificationManagerCompat.from(application).notify(id, notification)

    private companion object {
        const val DEFAULT_CHANNEL_ID = "com.syleno.fleet.SYLENO_CHANNEL"
        const val DEFAULT_CHANNEL_NAME = "cartack"
    }
}
