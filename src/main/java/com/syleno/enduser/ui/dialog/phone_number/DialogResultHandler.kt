package com.syleno.enduser.ui.dialog.phone_number

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.syleno.enduser.ui.dialog.TIME_RESULT_KEY
import com.syleno.enduser.ui.dialog.TimeSelectionDialog
import com.syleno.enduser.ui.screens.product_services.livevision.events.request.VisionEventsRequestFootageFragment

/**
 * A dialog's answer (request key and result bundle) handed to the screen that asked, one [code] a
 * screen: 14 is the footage request's start time ([TimeSelectionDialog.TimeResult]).
 */
class DialogResultHandler(private val fragment: Fragment, private val code: Int) : (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, result: Bundle) {
        when (code) {
            14 -> BundleCompat.getParcelable(result, TIME_RESULT_KEY, TimeSelectionDialog.TimeResult::class.java)?.let {
                (fragment as VisionEventsRequestFootageFragment).getFootageViewModel().onTimePicked(it.time)
            }
        }
    }
}
