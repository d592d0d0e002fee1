package com.syleno.enduser.ui.screens.auth.forgotdetails

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.syleno.enduser.utils.ContactType
import com.syleno.fleet.R
import java.io.Serializable

/** A way to reach support that the contact-us dialog offers. */
data class ContactOutput(var type: ContactType, var isButtonEnabled: Boolean, var showWarning: Boolean) : Serializable

/**
 * The contact-us dialog: the ways to reach support that it is given. The one picked is the fragment
 * result of the dialog's tag, with dialogResult [RESULT_OK] and resultOutput its [ContactType]; cancel
 * gives [RESULT_NEGATIVE].
 */
class PositiveNegativeDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val outputs = BundleCompat.getSerializable(requireArguments(), ARG_OUTPUTS, ArrayList::class.java).orEmpty()
            .map { it as ContactOutput }
        val labels = outputs.map { getString(if (it.type == ContactType.EMAIL) R.string.forgot_details_email_us else R.string.forgot_details_call_us) }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.forgot_details_contact_us)
            .setItems(labels.toTypedArray()) { _, index -> setResult(RESULT_OK, outputs[index].type) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> setResult(RESULT_NEGATIVE, null) }
            .create()
    }

    private fun setResult(result: Int, output: ContactType?) =
        parentFragmentManager.setFragmentResult(tag.orEmpty(), bundleOf("dialogResult" to result, "resultOutput" to output))

    companion object {
        const val RESULT_NEGATIVE = 0
        const val RESULT_POSITIVE = 1
        const val RESULT_OK = 2
        const val ARG_OUTPUTS = "outputs"
    }
}

/** Offers [outputs] in the contact-us dialog, whose answer comes back under contactUsDialogTag. */
fun ForgotDetailsFragment.showContactUsDialog(outputs: List<ContactOutput>) {
    PositiveNegativeDialog().apply { arguments = bundleOf(PositiveNegativeDialog.ARG_OUTPUTS to ArrayList(outputs)) }
        .show(parentFragmentManager, contactUsDialogTag)
}
