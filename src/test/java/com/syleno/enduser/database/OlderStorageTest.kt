/*
 * Robolectric tests for the older storage layer, the SQLite adapters for feed items
 * (ArchiveDBAdapter) and notifications (NotificationDBAdapter), and for FirebaseMessagingService,
 * which writes into the notification table. The first test writes one archive row and reads it
 * back. The second stores one notification directly, then hands the service a data-only message
 * while the process is marked as backgrounded. It then checks three results: the table holds both
 * rows, the shared-preferences counter is 1, and one system notification was posted.
 */
package com.syleno.enduser.database

import com.google.firebase.messaging.RemoteMessage
import com.syleno.enduser.MainApplication
import com.syleno.enduser.database.models.ArchiveModel
import com.syleno.enduser.database.models.NotificationModel
import com.syleno.enduser.fcm.FirebaseMessagingService
import com.syleno.enduser.utils.Constants
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older version's SQLite store: feed items and notifications, and the push service that fills it. */
@RunWith(RobolectricTestRunner::class)
class OlderStorageTest {

    @Test
    fun aSavedFeedItemReadsBack() {
        val db = ArchiveDBAdapter(MainApplication.appInstance)
        db.addArchive(ArchiveModel().apply { title = "Ignition on"; vehicleReg = "CA 123-456"; speed = "42" })
        // single() fails when the table holds zero rows or more than one, so this also checks that
        // one add writes exactly one row.
        val saved = db.all.single()
        assertEquals(listOf("Ignition on", "CA 123-456", "42"), listOf(saved.title, saved.vehicleReg, saved.speed))
        db.close()
    }

    @Test
    fun aNotificationReadsBackAndAPushInTheBackgroundIsStoredCountedAndPosted() {
        val app = MainApplication.appInstance
        // Marking this process IMPORTANCE_CACHED makes the app look backgrounded when the service
        // asks ActivityManager; the count and posted notification checked below rest on that
        // state.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null).apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        val db = NotificationDBAdapter(MainApplication.appInstance)
        db.addNotification(NotificationModel().apply { id = 7; title = "Service due"; data = "Book a service" })
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        // The payload is a JSON string under the "message" key; its id 8 sorts after the stored id
        // 7, which fixes the order the assertion expects.
        service.onMessageReceived(RemoteMessage.Builder("fleet@example.com")
            .addData("message", """{"id":8,"title":"Vehicle moved","data":"CA 123-456 left the depot","typeId":1}""").build())
        // Sorting by id keeps the check independent of the order in which the adapter returns
        // rows.
        assertEquals(listOf("Service due", "Vehicle moved"), db.all.sortedBy { it.id }.map { it.title })
        db.close()
        val prefs = MainApplication.appInstance.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // The default 0 means a missing key fails here as well as a wrong count.
        assertEquals(1, prefs.getInt("KEY_NOTIFICATION_COUNT", 0))
        // single() requires exactly one posted notification, and its title must be the payload's
        // title.
        assertEquals("Vehicle moved", shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            .extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }
}
