/*
 * Runs handleChipsStateChange first, then syncs the fleet-type radio buttons and the view model's
 * vehicle-filter flag with the chosen fleet type.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.app.datamodel.DataHelper
import com.google.android.gms.internal.mlkit_vision_common.H3

internal suspend fun HomeFragment.onFleetTypeChanged(type: DataHelper.FleetType) {
    handleChipsStateChange()
    when (type) {
        DataHelper.FleetType.VEHICLE -> {
            binding.vehicleRadio.isChecked = true
            mHomeViewModel.showVehicleFilter.value = true
        }

        DataHelper.FleetType.ASSET -> {
            binding.assetRadio.isChecked = true
            mHomeViewModel.showVehicleFilter.value = false
            // The asset branch turns the vehicle filter off and also passes the filter panel to
            // H3.c.
            H3.c(binding.filterPanel, null)
        }

        else -> {
        }
    }
}
