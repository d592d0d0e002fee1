package com.syleno.enduser.ui.screens.pickers.simple_list

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import ct.utils.strings.StringRef

/**
 * The simple list picker's arguments: the adapter that shows the rows, the optional title and
 * description, and the key the picked item is sent back under.
 */
data class SimpleListPickerArgs(
    val pickerAdapter: SimpleListPickerAdapter<*, *>,
    val screenTitle: StringRef?,
    val screenDescription: StringRef?,
    val callbackRequestKey: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SimpleListPickerArgs(
            BundleCompat.getParcelable(bundle, "pickerAdapter", SimpleListPickerAdapter::class.java)!!,
            BundleCompat.getParcelable(bundle, "screenTitle", StringRef::class.java),
            BundleCompat.getParcelable(bundle, "screenDescription", StringRef::class.java),
            bundle.getString("callbackRequestKey").orEmpty()
        )
    }
}
