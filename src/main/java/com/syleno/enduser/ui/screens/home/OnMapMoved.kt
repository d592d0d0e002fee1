package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetUnit

/**
 * Responds to map movements/zoom changes and adjusts the reset button visibility based on the user's interaction context.
 *
 * Depending on what the user is currently viewing (a trip, a single vehicle or the whole fleet), the zoom is compared with the matching tracker level to decide whether the "reset to default view" button is shown.
 */
internal fun HomeFragment.onMapMoved(cameraMove: Triple<Int, Int, Double>) {
    val (bearing, tilt, zoom) = cameraMove

    // Branch order matters: both trip checks must come before the vehicle and fleet cases, so a
    // trip never falls through to them.
    when {
        // Case 1: Trip playback mode - use specific trip data
        mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true
                && mHomeViewModel.dailyTrip.isReady()
                && mHomeViewModel.uiState.value.fleetUnitOptions?.followMode == true -> {
            // Follow mode compares the zoom against the trip's vehicle, not the chosen vehicle.
            val selectedVehicle =
                mHomeViewModel.uiState.value.fleetUnitOptions?.tripData?.vehicle
            val result = isUserCloseToFleetUnitTrackerLevel(selectedVehicle, zoom)
            // The reset button shows whenever the zoom is not close to the expected tracker level.
            mHomeViewModel._resetBtnState.value = !result
        }

        // Case 2: Trip mode without follow mode - compare against the markers on the map
        mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true
                && mHomeViewModel.dailyTrip.isReady() -> {
            val result = isUserCloseToSetTrackerLevel(
                binding.mapView.getCurrentListOfMarkers(), zoom
            )
            mHomeViewModel._resetBtnState.value = !result
        }

        // Keeps the current reset state while the trip loads instead of judging it against vehicle
        // or fleet zoom.
        mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true -> {
            // Trip still loading / data isn't ready to use, button visibility on a map's movement wont be determined yet
        }

        // Case 3: Single vehicle selected - use vehicle-specific default zoom
        mHomeViewModel.chosenVehicle.value?.first != null -> {
            val selectedUnit: FleetUnit? =
                mHomeViewModel.chosenVehicle.value?.first
            val result = isUserCloseToFleetUnitTrackerLevel(selectedUnit, zoom)
            mHomeViewModel._resetBtnState.value = !result
        }

        // Case 4: Default case - show full fleet with set tracker level
        !DataHelper.instance.getFleetList<Any>().isNullOrEmpty() -> {
            val result = isUserCloseToSetTrackerLevel(
                binding.mapView.getCurrentListOfMarkers(), zoom
            )
            mHomeViewModel._resetBtnState.value = !result
        }

        else -> {
            // Fallback: no fleet to reset to, hide reset button
            mHomeViewModel._resetBtnState.value = false
        }
    }
}
