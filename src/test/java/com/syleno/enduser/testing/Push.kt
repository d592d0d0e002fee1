package com.syleno.enduser.testing

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.syleno.enduser.notification.MessagingService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/*
 * Firebase's part of push messaging, which the host plays: it issues the device's token and delivers messages to the
 * app's MessagingService.
 */

/** Issues [token] as Firebase does: kept where Firebase's token request finds it, and handed to the app's service. */
fun issuePushToken(token: String) {
    // Firebase starts once a process and keeps that start's app: this run's app gets its own, as an app's start does
    val app = RuntimeEnvironment.getApplication()
    FirebaseApp.clearInstancesForTest()
    FirebaseInstanceId.clearInstancesForTest()
    FirebaseApp.initializeApp(app)
    app.getSharedPreferences("com.google.android.gms.appid", 0).edit()
        .putString("|T|100000000000|*", "{\"token\":\"$token\",\"appVersion\":\"1\",\"timestamp\":${System.currentTimeMillis()}}").commit()
    Robolectric.buildService(MessagingService::class.java).create().get().onNewToken(token)
}

/** Delivers the data of the stand-in's data.json push [key] to MessagingService; returns the notification it posts. */
fun push(key: String): Notification? {
    val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
    val shown = manager.allNotifications.toSet()
    val data = JsonParser.parseReader(File("stubs/backend/data.json").reader()).asJsonObject["push"].asJsonObject[key].asJsonObject
    Robolectric.buildService(MessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage(Bundle().apply { data.entrySet().forEach { putString(it.key, it.value.asString) } }))
    return manager.allNotifications.firstOrNull { it !in shown && it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
}
