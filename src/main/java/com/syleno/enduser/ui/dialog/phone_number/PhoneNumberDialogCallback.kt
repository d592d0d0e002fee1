package com.syleno.enduser.ui.dialog.phone_number

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The answer of a screen's success dialog (request key and result bundle), one [code] a screen: 19 is
 * the unavailable-service page's contact request, whose dialog closes the page.
 */
class PhoneNumberDialogCallback(private val fragment: Fragment, private val code: Int) : (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, result: Bundle) {
        when (code) {
            19 -> fragment.activity?.finish()
        }
    }
}
