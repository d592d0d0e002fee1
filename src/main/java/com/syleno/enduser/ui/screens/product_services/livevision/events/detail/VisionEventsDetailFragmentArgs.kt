/*
 * Reads the event details screen's argument from the Bundle it is given, under the "event" key
 * that the events list's navigator uses.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.detail

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes

/** The event details screen's argument: the event shown. */
data class VisionEventsDetailFragmentArgs(val event: VisionEventsRes?) : NavArgs {

    companion object {
        /**
         * If the "event" entry is missing, the event is null.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            VisionEventsDetailFragmentArgs(BundleCompat.getParcelable(bundle, "event", VisionEventsRes::class.java))
    }
}
