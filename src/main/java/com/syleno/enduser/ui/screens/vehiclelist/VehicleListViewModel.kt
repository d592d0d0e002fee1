package com.syleno.enduser.ui.screens.vehiclelist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetGroup
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchViewItem
import com.google.android.gms.internal.mlkit_vision_common.h
import kotlinx.coroutines.launch

/**
 * The vehicle list screens' data: the fleet the home screen keeps in DataHelper, sorted by the chosen
 * option (0 name, 1 description, 2 registration) and filtered by the search text, its groups, and the
 * vehicles of group [groupId].
 */
class VehicleListViewModel : BaseViewModel() {

    /** The group whose vehicles [groupVehicles] holds. */
    var groupId: Int = 0
        set(value) {
            field = value
            refresh()
        }

    private var sortOption: Int = h.a
    private var searchText: String? = null

    val vehicles = MutableLiveData<List<HomeVehicleSearchViewItem.Fleet>>()
    val groups = MutableLiveData<List<HomeVehicleSearchViewItem.Group>>()
    val groupVehicles = MutableLiveData<List<HomeVehicleSearchViewItem.Fleet>>()

    init {
        // The home screen's fleet loads land here too, so the lists follow them.
        viewModelScope.launch { DataHelper.instance.fleetObserver.collect { refresh() } }
    }

    /** Filters the lists by [text]; null or empty shows them whole. */
    fun search(text: String?) {
        searchText = text
        refresh()
    }

    /** Sorts the vehicles by [option]; the choice is kept for the next time the list opens. */
    fun setSortOption(option: Int) {
        sortOption = option
        h.a = option
        refresh()
    }

    /** Reads the fleet again from DataHelper. */
    fun refresh() {
        val model = DataHelper.instance.getFleetListModel()
        val text = searchText?.takeIf { it.isNotEmpty() }
        vehicles.value = sortAndFilter(DataHelper.instance.getFleetList<FleetUnit>().orEmpty(), text)
        groups.value = model?.groups.orEmpty()
            .filter { text == null || it.name?.contains(text, ignoreCase = true) == true }
            .map { HomeVehicleSearchViewItem.Group(it, text) }
        val group: FleetGroup? = model?.groups?.firstOrNull { it.groupId == groupId }
        groupVehicles.value = sortAndFilter(group?.let { it.vehicles + it.assets.orEmpty() }.orEmpty(), null)
    }

    private fun sortAndFilter(units: List<FleetUnit>, text: String?): List<HomeVehicleSearchViewItem.Fleet> =
        units.filter { unit ->
            text == null || listOf(unit.registrationOrName(), unit.vehicle_name, unit.vehicleDescription, unit.clientVehicleDescription)
                .any { it?.contains(text, ignoreCase = true) == true }
        }.sortedBy { unit ->
            when (sortOption) {
                1 -> unit.vehicleDescription
                2 -> unit.registrationOrName()
                else -> unit.vehicle_name
            }?.lowercase().orEmpty()
        }.map { HomeVehicleSearchViewItem.Fleet(it, text) }

    // An asset has no registration; its rows show its name in that place.
    private fun FleetUnit.registrationOrName(): String? = if (this is FleetList) registration else vehicle_name
}
