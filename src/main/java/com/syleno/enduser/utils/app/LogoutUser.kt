package com.syleno.enduser.utils.app

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.syleno.enduser.app.AppScopes
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.notification.AppNotificationManager
import com.syleno.enduser.persistency.database.SylenoDatabase
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Ends the user's session on this device: empties the cached tables of [database], forgets the
 * stored login in [preferencesManager], drops the fleet data held in memory and the notifications
 * shown, then runs [onDone] on the main thread.
 */
fun logoutUser(
    context: Context?,
    database: SylenoDatabase,
    preferencesManager: PreferencesManager,
    notificationManager: AppNotificationManager,
    onDone: () -> Unit,
) {
    AppScopes.applicationScope.launch {
        withContext(Dispatchers.IO) { database.clearAllTablesSuspend() }
        preferencesManager.loginModel = null
        DataHelper.instance.clearAllData()
        NotificationManagerCompat.from(context ?: notificationManager.application).cancelAll()
        withContext(Dispatchers.Main) { onDone() }
    }
}
