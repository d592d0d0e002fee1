package com.syleno.enduser.ui.base

import androidx.fragment.app.Fragment
import com.syleno.enduser.managers.CallManager
import com.syleno.enduser.notification.AppNotificationManager
import com.syleno.enduser.persistency.database.SylenoDatabase
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * Base of the app's Hilt fragments: the navigator, preferences, database and notification manager
 * are handed in by Hilt, and the dialogs show on the fragment's activity.
 */
abstract class BaseFragment : Fragment() {

    @Inject lateinit var callManager: CallManager

    @Inject lateinit var preferencesManager: PreferencesManager

    @Inject lateinit var mDatabase: SylenoDatabase

    @Inject lateinit var appNotificationManager: AppNotificationManager

    val infoDialogs by lazy { InfoDialogs(requireActivity(), parentFragmentManager) }
}
