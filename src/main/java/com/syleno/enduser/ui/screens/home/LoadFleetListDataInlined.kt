/*
 * Reloads the fleet list from mFleetListRepository and then matches the chosen vehicle against the
 * new list. The progress and refresh-button flags are set before the suspending fetch and cleared
 * after it. A null response sets showGuids. Any other response marks the fleet ready and looks up
 * the selection again by id.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.features.settings.AutoRefreshSettings

internal suspend fun HomeViewModel.loadFleetListDataInlined(
    showProgress: Boolean,
    baseViewModel: BaseViewModel,
    resetAutoRefreshLoop: Boolean,
) {
    if (showProgress) baseViewModel.showProgressDialog()
    startProgressAnimation.setValue(true)
    startRefreshBtnAnimation.setValue(false)
    val homeDataResponse = mFleetListRepository.fetchFleetList()
    if (showProgress) baseViewModel.hideProgressDialog()
    startProgressAnimation.setValue(false)
    resetRefreshBtn.setValue(true)
    if (preferencesManager.isAutoRefreshEnabled()) {
        if (resetAutoRefreshLoop) {
            AutoRefreshSettings.restartAutoRefresh(preferencesManager, true)
        }
        startRefreshBtnAnimation.setValue(true)
    }
    if (homeDataResponse == null) {
        showGuids.setValue(true)
    } else {
        isFleetReady.value = true
        // The vehicles are reset unless fleetUnitOptions.trip is exactly true, so a null options
        // value also resets them.
        if (uiState.value.fleetUnitOptions?.trip != true) {
            resetVehicles()
        }
        if (chosenVehicle.value != null) {
            val previousChosenVehicle = chosenVehicle.value?.first
            // The vehicle is found by id in DataHelper's fleet list. If that id is no longer in
            // the list, the pair holds null with DATA_UPDATE.
            chosenVehicle.setValue(
                DataHelper.instance.getFleetList<FleetUnit>()?.find {
                    it.id == chosenVehicle.value?.first?.id
                } to HomeEventCaller.DATA_UPDATE,
            )
            if (openVehicleDetails.value == true) {
                setVehicleDetails()
            }
            // previousChosenVehicle was captured before setValue, which lets the filters compare
            // the old selection with the new one.
            updateFiltersOnVehicleDetailChange(previousChosenVehicle, chosenVehicle.value?.first)
        }
    }
}
