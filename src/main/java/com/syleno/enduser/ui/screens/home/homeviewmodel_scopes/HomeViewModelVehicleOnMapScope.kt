/*
 * Builds the list of fleet units to show on the map and the ignition-on count, either for the one
 * group picked by `mCurrentGroupSearchId` or for the whole fleet. Callers set
 * `mGroupSearchEnabled` and `mCurrentGroupSearchId` before calling `loadAllVehiclesOnMap`. The
 * string half of `_filterVehicle` is passed into each `AllVehicles` it builds. Results go out
 * through `txtActiveVehicles` and `mAllVehicles`.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes

import androidx.lifecycle.MutableLiveData

import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.ui.components.views.maps.AllVehicles
import com.syleno.enduser.ui.screens.home.FilterActionType
import com.google.android.gms.internal.mlkit_vision_common.r3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import javax.inject.Inject

class HomeViewModelVehicleOnMapScope @Inject constructor() {
    var mCurrentGroupSearchId: Int = 0
    var mGroupSearchEnabled: Boolean = false
    
    val txtActiveVehicles = MutableStateFlow(0)
    val mAllVehicles = MutableLiveData<AllVehicles>()
    /**
     * Starts as the pair ("R.id.all_vehicle", RESET_ALL_DATA); this class only reads the string
     * half.
     */
    val _filterVehicle =
        MutableStateFlow<Pair<String, FilterActionType>>(Pair("R.id.all_vehicle", FilterActionType.RESET_ALL_DATA))
    val filterVehicle: StateFlow<Pair<String, FilterActionType>> = _filterVehicle
    
    // Switches the fleet type filter away from a type that has no units in the group
    private fun setFleetUnitTypeFilterForGroup(vehiclesInGroup: Int = 0, assetsInGroup: Int = 0) {
        // Example: a group with 0 vehicles and 3 assets while VEHICLE is selected switches to
        // ASSET; if both counts are 0, VEHICLE still switches to ASSET.
        if (vehiclesInGroup <= 0 && DataHelper.instance.currentFleetType.value == DataHelper.FleetType.VEHICLE) {
            DataHelper.instance.setFleetType(DataHelper.FleetType.ASSET)
        } else if (assetsInGroup <= 0 && DataHelper.instance.currentFleetType.value == DataHelper.FleetType.ASSET) {
            DataHelper.instance.setFleetType(DataHelper.FleetType.VEHICLE)
        }
    }
    
    private fun sortData(data: List<FleetUnit>): List<FleetUnit> = try {
        // Sorting on a Boolean puts false first, so units with signal come before no-signal ones,
        // and the stable sort keeps their relative order.
        data.sortedBy { it.isNoSignal() }
    } catch (e: Exception) {
        r3.a(e)
        // If sorting throws, the list is returned unsorted.
        data
    }
    
    
    suspend fun loadAllVehiclesOnMap() {
        withContext(Dispatchers.Default) {
            var txtCount = 0
            val vehicles: AllVehicles = if (mGroupSearchEnabled) {
                val fleetListModel = DataHelper.instance.getFleetListModel()
                // A missing fleet model or an unmatched group id leaves `group` null, which gives
                // a count of 0 and an empty list below.
                val group = fleetListModel?.groups?.find { it.groupId == mCurrentGroupSearchId }
                txtCount = when (DataHelper.instance.currentFleetType.value) {
                    DataHelper.FleetType.VEHICLE -> {
                        group?.vehicleIgnitionOnCount?:0
                    }
                    DataHelper.FleetType.ASSET -> {
                        group?.assetsIgnitionOnCount?:0
                    }
                    else -> 0
                }
                setFleetUnitTypeFilterForGroup(
                    vehiclesInGroup = group?.vehicles?.size ?: 0,
                    assetsInGroup = group?.assets?.size ?: 0
                )
                // Vehicles come first, then assets; if vehicles is null, only assets are used, and
                // if both are null, the list is empty. Only this group branch is sorted.
                AllVehicles(
                    sortData((group?.vehicles?.plus(group.assets ?: emptyList())) ?: (group?.assets
                        ?: emptyList())),
                    _filterVehicle.value.first
                )
            } else {
                val fleetListModel = DataHelper.instance.getFleetListModel()
                
                txtCount = when (DataHelper.instance.currentFleetType.value) {
                    DataHelper.FleetType.VEHICLE -> {
                        fleetListModel?.vehiclesIgnitionOnCount?:0
                    }
                    DataHelper.FleetType.ASSET -> {
                        fleetListModel?.assetsIgnitionOnCount?:0
                    }
                    else -> 0
                }
             
                AllVehicles(
                    DataHelper.instance.getFleetList(),
                    _filterVehicle.value.first
                )
            }
            
            delay(50)
            // The StateFlow can be set from this background dispatcher, while LiveData needs
            // `postValue` off the main thread.
            txtActiveVehicles.value = txtCount
            mAllVehicles.postValue(vehicles)
        }
    }
}
