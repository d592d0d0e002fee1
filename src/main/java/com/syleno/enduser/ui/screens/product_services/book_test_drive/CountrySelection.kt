package com.syleno.enduser.ui.screens.product_services.book_test_drive

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.syleno.enduser.data.country.Country
import com.syleno.fleet.R

/**
 * The move to the country selection dialog, whose pick comes back as the fragment result
 * "COUNTRY_SELECTION_DIALOG".
 */
fun Country.CREATOR.openSelectionDialog(): NavDirections = object : NavDirections {
    override val actionId = R.id.action_global_countrySelectionDialog
    override val arguments = bundleOf("requestKey" to "COUNTRY_SELECTION_DIALOG")
}
