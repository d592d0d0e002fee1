/*
 * Reads the picker's arguments from a navigation Bundle by fixed keys. A missing key gives a shown
 * filter (true), a hidden toolbar (false), and a null title and subtitle.
 */
package com.syleno.enduser.ui.screens.pickers.vehicle_picker

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import ct.utils.strings.StringRef

/** The vehicle picker's arguments: whether it shows its search and toolbar, and its title and subtitle. */
data class VehiclePickerArgs(
    val shouldShowFilter: Boolean,
    val shouldShowToolbar: Boolean,
    val customTitle: StringRef?,
    val customSubtitle: StringRef?
) : NavArgs {
    companion object {
        /**
         * Lets Java callers use fromBundle on the class, without Companion.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = VehiclePickerArgs(
            bundle.getBoolean("shouldShowFilter", true),
            bundle.getBoolean("shouldShowToolbar", false),
            BundleCompat.getParcelable(bundle, "customTitle", StringRef::class.java),
            BundleCompat.getParcelable(bundle, "customSubtitle", StringRef::class.java)
        )
    }
}
