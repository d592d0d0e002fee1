/*
 * When the flag is set, marks the fleet-update signal consumed and resets vehicles unless trip
 * mode is active.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.app.datamodel.DataHelper

internal suspend fun HomeFragment.onFleetUpdateFlag(flag: Boolean) {
    if (flag) {
        DataHelper.instance.fleetUpdateMapObsConsumed()
        val fleetUnitOptions = mHomeViewModel.uiState.value.fleetUnitOptions
        // Null options count as not being in trip mode.
        if ((fleetUnitOptions == null) || (!fleetUnitOptions.trip)) mHomeViewModel.resetVehicles()
    }
}
