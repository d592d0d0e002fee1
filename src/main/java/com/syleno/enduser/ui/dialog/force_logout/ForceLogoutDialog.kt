package com.syleno.enduser.ui.dialog.force_logout

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.syleno.fleet.R

/**
 * Tells the user that the account was logged out by the server ("MESSAGE" in [argsBundle]); its only
 * button answers "LOGOUT_ACTION" under the request key "FORCE_LOGOUT_DIALOG".
 */
class ForceLogoutDialog : DialogFragment() {
    val argsBundle: Bundle = Bundle()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(arguments?.getString("MESSAGE"))
            .setPositiveButton(R.string.force_logout_action) { _, _ ->
                parentFragmentManager.setFragmentResult("FORCE_LOGOUT_DIALOG", bundleOf("RESULT" to "LOGOUT_ACTION"))
            }
            .create()
    }
}
