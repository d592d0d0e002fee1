/*
 * Gates the protector screen behind a terms-and-privacy agreement. When the launch intent carries
 * a ProtectorControllerRes with conditions and the policy is not yet stored as accepted, it shows
 * a dialog whose message links to the terms and privacy URLs. The dialog's result comes back
 * through a fragment result listener on the same key: a "FIRST_BTN" result stores acceptance, and
 * any other result closes the activity.
 */
package com.syleno.enduser.ui.screens.product_services.protector

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater

import androidx.viewbinding.ViewBinding

import com.syleno.enduser.databinding.ActivityProtectorBinding
import com.syleno.enduser.network.apimodel.services.protector.ProtectorControllerRes
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.fleet.R

import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.InfoDialogStyle
import ct.utils.strings.StringRef
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class ProtectorActivity : Hilt_ProtectorActivity() {
    companion object {
        const val DEFAULT_RESULT_CODE = 0
    }

    /**
     * Serves as both the fragment result request key and the dialog tag, so the listener
     * registered here receives this dialog's result.
     */
    val POLICY_RESULT_KEY = "PROTECT_POLICY_ACCEPTED"
    override fun inflateLayout(layoutInflater: LayoutInflater) : ViewBinding {
        return ActivityProtectorBinding.inflate(layoutInflater)
    }

    override fun onCreated(savedInstanceState: Bundle?) {

        // Registered before the dialog is shown. A missing "RESULT" or any value other than
        // "FIRST_BTN" finishes the activity.
        supportFragmentManager.setFragmentResultListener(POLICY_RESULT_KEY, this@ProtectorActivity, { _, result -> if (result.getString("RESULT") == "FIRST_BTN") preferencesManager.setProtectorPolicyAccepted() else finish() })
        // API 33 adds a typed overload. Older versions use the untyped call with a safe cast,
        // which yields null on a type mismatch.
        val protectorRes = if (Build.VERSION.SDK_INT >= 33)
            intent.getParcelableExtra("ARG_PROTECTOR_CONTROLLER", ProtectorControllerRes::class.java)
        else
            intent.getParcelableExtra<Parcelable>("ARG_PROTECTOR_CONTROLLER") as? ProtectorControllerRes
        // If the extra or its conditions are null, no dialog appears and the activity stays open.
        protectorRes?.conditions?.let {
            val isAccepted = preferencesManager.getIsProtectorPolicyAccepted
            if (isAccepted.not()) {
                // For example, "<link0>Terms</link0>" becomes "<a href='T'>Terms</a>", where T is
                // it.terms.
                val text = getString(R.string.Syleno_Protector_you_agree_to_the_Terms_of_Conditions)
                    .replace("<link0>", "<a href='${it.terms}'>")
                    .replace("</link0>", "</a>")
                    .replace("<link1>", "<a href='${it.privacy}'>")
                    .replace("</link1>", "</a>")
                GenericDialog().withRequestKey(supportFragmentManager, POLICY_RESULT_KEY).apply {
                    setDialogStyle(InfoDialogStyle.INFO)
                    setCancelableDialog(false)
                    setCancelOnTouchOutsideDialog(true)
                    title = StringRef(R.string.app_name)
                    message = StringRef(stringParam = text)
                    actionPositive = StringRef(R.string.I_Agree)
                    actionNegative = StringRef(R.string.Cancel)
                    isCancelableWithButton = true
                }.show(supportFragmentManager, POLICY_RESULT_KEY)
            }
        }
    }
}
