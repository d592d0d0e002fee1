/*
 * Fetches the fleet with the session parameters and maps each vehicle and asset tracker response
 * into FleetList and Asset units. It builds each vehicle group from the ids the group lists, then
 * stores the resulting FleetVehicleModel in DataHelper before returning it.
 * performVehicleGroupSearch reads only the stored model, so it finds nothing until one fetch has
 * succeeded. A null server answer returns null.
 */
package com.syleno.enduser.repository

import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetGroup
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.FleetVehicleModel
import com.syleno.enduser.data.fleet.asset.Asset
import com.syleno.enduser.data.fleet.asset.Battery
import com.syleno.enduser.data.fleet.asset.BatteryStatus
import com.syleno.enduser.data.fleet.vehicle.TaxiMeterState
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.fleet.FleetRes
import com.syleno.enduser.network.apimodel.fleet.VehicleRes
import com.syleno.enduser.network.apimodel.fleet.asset.AssetRes
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.google.android.gms.internal.mlkit_vision_common.R3
import javax.inject.Inject

/**
 * Reads the fleet from the server's "fleetList" method and turns it into the app's fleet units.
 */
class FleetListRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : FleetListRepository {

    override suspend fun fetchFleetList(): FleetVehicleModel? {
        // A null answer returns before DataHelper is touched, so the model set by an earlier fetch
        // is left as it was.
        val fleetRes = apiService.call<FleetRes?>("fleetList", preferencesManager.sessionParams()) ?: return null
        // A missing vehicle list becomes empty.
        val vehicles = fleetRes.fleetlist.orEmpty().map { it.toFleetList() }
        // A missing tracker list stays null rather than empty, and every group's assets are then
        // null too.
        val assets = fleetRes.assetTrackers?.map { it.toAsset() }
        // A group lists its vehicles by id; each id is looked up among the fleet's units.
        val groups = fleetRes.vehicleGroup.orEmpty().map { group ->
            FleetGroup(
                groupId = group.groupVehicleId,
                name = group.name,
                description = group.description,
                vehicles = vehicles.filter { it.id in group.vehicles.orEmpty() },
                assets = assets?.filter { it.id in group.vehicles.orEmpty() }
            )
        }
        val model = FleetVehicleModel(vehicles, groups, assets)
        // The model is stored on each successful fetch, replacing the one set before.
        DataHelper.instance.setFleetListModel(model)
        return model
    }

    /**
     * The groups of the kept fleet whose name contains searchText, ignoring case.
     */
    fun performVehicleGroupSearch(searchText: String): List<FleetGroup> =
        DataHelper.instance.getFleetListModel()?.groups.orEmpty()
            .filter { it.name?.contains(searchText, ignoreCase = true) == true }

    /**
     * The first nineteen fields are passed positionally in FleetList's constructor order, so
     * reordering either side swaps values of the same type without any error. The remaining fields
     * are set afterwards.
     */
    private fun VehicleRes.toFleetList() = FleetList(
        vehicleId, latitude, longitude, ignition, eventTs, bearing, vehicle_name, vehicleDescription,
        clientVehicleDescription, out_colour_code, out_vehicle_type, outRobot, terminal_event_type_id,
        clock, is_private, odometer, registration, speed, rpm
    ).also {
        // The timestamps are kept as raw text; FleetList reads them as the time since then.
        it.positionDescription = positionDescription?.let { text -> R3.c(text) }
        // When last ignition or idle start is absent, it stays null and R3.c is not called.
        it.last_ignition = last_ignition?.let { text -> R3.c(text) }
        it.idleStart = idleStart?.let { text -> R3.c(text) }
        it.input_state = input_state
        it.input_state2 = input_state2
        it.event_description = event_description
        it.clientDriverDescription = clientDriverDescription
        // The response's temp1 goes into temperature, while temp2 to temp4 keep their names.
        it.temperature = temp1
        it.temp2 = temp2
        it.temp3 = temp3
        it.temp4 = temp4
        it.hide_trips = hide_trips
        // A missing battery percentage becomes empty text, while the other fields here are passed
        // on as received.
        it.battery_percentage = battery_percentage ?: ""
        it.power_on = power_on
        it.is_battery_percentage = is_battery_percentage
        it.vext = vext
        it.vgsm = vgsm
        it.hasEsg = hasEsg
        // The taximeter state and fare are rebuilt as the app's TaxiMeterState; when there is no
        // taximeter, it stays null.
        it.taximeterState = taximeterState?.let { state -> TaxiMeterState(state.state, state.fare) }
    }

    /**
     * Trackers fill the same positional constructor with asset_tracker_id as the id, null in the
     * fourth position and false in the last.
     */
    private fun AssetRes.toAsset() = Asset(
        asset_tracker_id, latitude, longitude, null, event_ts, bearing, vehicle_name,
        clientVehicleDescription, out_colour_code, out_vehicle_type, outRobot, terminal_event_type_id,
        clock, false
    ).also {
        // Only the position description and the battery are set after construction; a tracker
        // without battery data keeps battery null.
        it.positionDescription = positionDescription?.let { text -> R3.c(text) }
        // A charge of 1 means the tracker is charging.
        it.battery = battery?.let { b ->
            Battery(b.batteryPercentage, if (b.charge == 1) BatteryStatus.CHARGING else BatteryStatus.NOT_CHARGING)
        }
    }
}
