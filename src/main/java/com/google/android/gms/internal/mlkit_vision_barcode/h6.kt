package com.google.android.gms.internal.mlkit_vision_barcode

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.utils.ContactType

/** The app's dialog-result helper (R8 moved it here). */
object h6 {

    /** A dialog's answer: the button or item chosen (dialogResult), the contact way picked, or the country picked. */
    class DialogResult(bundle: Bundle) {
        val dialogResult: Int = bundle.getInt("dialogResult")
        val resultOutput: ContactType? = BundleCompat.getSerializable(bundle, "resultOutput", ContactType::class.java)
        val result: Country? = BundleCompat.getParcelable(bundle, "result", Country::class.java)
    }

    /** Calls [onResult] with each answer of the dialog shown under [tag] on the fragment's manager. */
    fun a(fragment: Fragment, tag: String, onResult: (DialogResult?) -> Unit) {
        fragment.parentFragmentManager.setFragmentResultListener(tag, fragment) { _, bundle -> onResult(DialogResult(bundle)) }
    }

    /**
     * Calls [onResult] with the request key and result bundle of each answer of the dialog shown under
     * [tag], on the fragment's own (child) manager or the one that holds the fragment.
     */
    fun a(fragment: Fragment, tag: String, onResult: (String, Bundle) -> Unit) {
        listOf(fragment.childFragmentManager, fragment.parentFragmentManager).forEach { it.setFragmentResultListener(tag, fragment, onResult) }
    }
}
