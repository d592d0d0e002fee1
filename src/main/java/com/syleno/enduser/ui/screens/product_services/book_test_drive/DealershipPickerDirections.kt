package com.syleno.enduser.ui.screens.product_services.book_test_drive

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.syleno.enduser.ui.screens.pickers.simple_list.SimpleListPickerAdapter
import com.syleno.fleet.R
import ct.utils.strings.StringRef

/**
 * The move from the test-drive form to the simple list picker of dealerships, whose rows
 * [pickerAdapter] shows, with an optional title and subtitle.
 */
class DealershipPickerDirections(private val pickerAdapter: SimpleListPickerAdapter<*, *>) : NavDirections {

    private var title: StringRef? = null
    private var subtitle: StringRef? = null

    fun setTitle(title: StringRef) = apply { this.title = title }

    fun setSubtitle(subtitle: StringRef) = apply { this.subtitle = subtitle }

    override val actionId: Int = R.id.action_bookTestDriveFragment_to_dealershipPicker

    override val arguments: Bundle
        get() = bundleOf(
            "pickerAdapter" to pickerAdapter, "screenTitle" to title, "screenDescription" to subtitle,
            "callbackRequestKey" to "DEALERSHIP_PICKER"
        )
}
