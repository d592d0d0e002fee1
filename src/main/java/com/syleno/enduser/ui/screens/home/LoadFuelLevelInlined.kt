/*
 * Fetches the details of one vehicle and stores its fuel reading in the home state.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.ui.base.BaseViewModel
import ct.uicomponents.customview.FuelIndicatorState

internal suspend fun HomeViewModel.loadFuelLevelInlined(
    vehicle: FleetList,
    showProgress: Boolean,
    baseViewModel: BaseViewModel,
) {
    if (showProgress) baseViewModel.showProgressDialog()

    /* Clear old fuel level meter */
    if (vehicle.id != fuelIndicatorState.value.vehicleId) {
        // The meter is reset only when the vehicle changes, so refreshing the same vehicle keeps
        // its old reading until the new one arrives.
        _fuelIndicatorState.value = FuelIndicatorState()
    }

    val result = mHomeRepository.fetchVehicleDetails(vehicle)

    if (showProgress) baseViewModel.hideProgressDialog()

    // This flag is cleared whatever the outcome. A null result leaves the stored details and fuel
    // unchanged.
    _detailVehicleProgressVisibility.value = false

    if (result != null) {
        _vehicleDetailsFetch.value = vehicle.id to result
        // Expects a non-empty result and uses its first element as the fuel reading for
        // vehicle.id.
        setVehicleFuel(vehicle.id, result[0])
    }
}
