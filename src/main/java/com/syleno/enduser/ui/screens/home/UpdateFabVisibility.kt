/*
 * Sends the FAB menu layout to H3.f or H3.c based on a single combined condition.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.app.datamodel.DataHelper
import com.google.android.gms.internal.mlkit_vision_common.H3

private fun HomeFragment.updateFabVisibility(isVehicleView: Boolean) {
    with (binding) {
        // If any one of these fails (not a vehicle view, menu state off, or a fleet type other
        // than VEHICLE), the layout goes to H3.c.
        val shouldShow = isVehicleView && mHomeViewModel.fabMenuState.value && DataHelper.getInstance().currentFleetType.value == DataHelper.FleetType.VEHICLE
        if (shouldShow) {
            H3.f(lytFabMenu, null)
        } else {
            H3.c(lytFabMenu, null)
        }
    }
}
