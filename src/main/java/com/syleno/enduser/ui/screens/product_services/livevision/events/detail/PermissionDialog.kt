package com.syleno.enduser.ui.screens.product_services.livevision.events.detail

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * A dialog that asks for a permission: icon, title, message and one button, whose tap is sent as a
 * fragment result under the relay tag.
 */
class PermissionDialog : DialogFragment() {

    fun dialog(drawableRes: Int, message: String, title: String, btnPositive: String, relayResultTag: String): PermissionDialog =
        apply {
            arguments = bundleOf(
                "icon" to drawableRes, "message" to message, "title" to title, "button" to btnPositive, "relay" to relayResultTag
            )
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setIcon(args.getInt("icon"))
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setPositiveButton(args.getString("button")) { _, _ ->
                parentFragmentManager.setFragmentResult(args.getString("relay")!!, Bundle())
            }
            .create()
    }
}
