package com.syleno.enduser.ui.base

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.syleno.fleet.R
import ct.uicomponents.dialog.generic.GenericDialog
import ct.utils.strings.StringRef

/**
 * A screen's plain information dialogs: a message and an OK button. Dialogs that answer as fragment
 * results are shown on [fragmentManager], the manager of the screen that listens for the answer.
 */
class InfoDialogs(private val activity: FragmentActivity, private val fragmentManager: FragmentManager = activity.supportFragmentManager) {
    fun showInfoDialog(message: String) {
        AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    fun info(message: String, title: String, showIcon: Boolean = false) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .apply { if (showIcon) setIcon(android.R.drawable.ic_dialog_info) }
            .setPositiveButton(android.R.string.ok, null).show()
    }

    fun showMessage(message: String) = showInfoDialog(message)

    /** Shows [message] under [title]. */
    fun show(message: String, title: String) = info(message, title)

    /**
     * No app can navigate to the place: says so, answering under "MISSING_NAV_ACTIVITY"; the second
     * button ("SECOND_BTN") is the one that asks for a navigation app from the store.
     */
    fun locationPermissionNeededIntencion() {
        GenericDialog().attach(fragmentManager, "MISSING_NAV_ACTIVITY").apply {
            setTitle(StringRef(R.string.missing_nav_app_title))
            setMessage(StringRef(R.string.missing_nav_app_message))
            setFirstButton(StringRef(R.string.Cancel))
            setSecondButton(StringRef(R.string.missing_nav_app_get))
        }.show(fragmentManager, "MISSING_NAV_ACTIVITY")
    }
}
