package com.syleno.enduser.ui.screens.unavailable_service

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * A dialog of a title, a description and one button (arguments title, description, actionButtonText);
 * the button answers under the argument requestKey.
 */
class WithDescriptionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("description"))
            .setPositiveButton(args.getString("actionButtonText")) { _, _ ->
                parentFragmentManager.setFragmentResult(args.getString("requestKey").orEmpty(), bundleOf())
            }
            .create()
    }
}
