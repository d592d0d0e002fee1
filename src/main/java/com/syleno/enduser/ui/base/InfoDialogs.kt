package com.syleno.enduser.ui.base

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.syleno.fleet.R

/** A screen's plain information dialogs: a message and an OK button. */
class InfoDialogs(private val activity: FragmentActivity) {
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
}
