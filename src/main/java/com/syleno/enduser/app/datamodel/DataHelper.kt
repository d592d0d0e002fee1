/*
 * Holds the app-wide fleet, trip and report data in one shared instance and publishes changes
 * through state and shared flows. setFleetListModel stores a new fleet snapshot, sorts it and
 * compares each vehicle with a registration-keyed cache, raising a one-shot map-update flag until
 * fleetUpdateMapObsConsumed lowers it. currentFleetType tracks whether vehicles, assets or both
 * are selected, and getFleetList reads the stored snapshot by that kind. clearAllData resets the
 * snapshot, trips, reports, fleet type, streams and flags.
 */
package com.syleno.enduser.app.datamodel

import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.data.fleet.FleetVehicleModel
import com.syleno.enduser.data.fleet.asset.Asset
import com.syleno.enduser.data.map.GeoFenceData
import com.syleno.enduser.data.map.PoiData
import com.syleno.enduser.network.apimodel.VehicleTripModel
import com.syleno.enduser.network.apimodel.reports.ReportsType
import com.google.android.gms.internal.mlkit_vision_common.z3

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DataHelper {
    companion object {
        val instance = DataHelper()
    }

    private var fleetListModel: FleetVehicleModel? = null
    private var mVehicleTripModel: List<com.syleno.enduser.network.apimodel.VehicleTripModel>? = null

    val geoFenceStream: MutableSharedFlow<List<GeoFenceData>> = z3.c()

    val poiStream: MutableSharedFlow<List<PoiData>> = z3.c()

    /**
     * Returns false for a null id; otherwise true only when the id equals one of the IdleState
     * values, so 34 gives true and 30 gives false.
     */
    fun isFleetIdle(terminalEventTypeId: Int?): Boolean {
        return idleIds.any { terminalEventTypeId != null && it == terminalEventTypeId }
    }
    private val idleIds = DataHelper.IdleState.entries.map { it.value }.toIntArray()

    fun getFleetListModel(): FleetVehicleModel? {
        return this.fleetListModel
    }

    private val _fleetObserver = MutableStateFlow<FleetVehicleModel?>(null)
    val fleetObserver: StateFlow<FleetVehicleModel?> = _fleetObserver

    private val _fleetUpdateMapObserver = MutableStateFlow<Boolean>(false)
    val fleetUpdateMapObserver: StateFlow<Boolean> = _fleetUpdateMapObserver

    /**
     * Last seen unit per registration, used to tell whether a new snapshot moved a vehicle or
     * changed its state color.
     */
    var mVehicleListHashMap: HashMap<String, FleetList> = HashMap()

    fun setFleetListModel(newFleetListModel: FleetVehicleModel?) {
        this.fleetListModel = newFleetListModel

        // sortedBy is stable and orders false before true, so units with a signal come first in
        // their original order.
        this.fleetListModel?.fleetlist?.sortedBy { it.isNoSignal() }?.let { this.fleetListModel?.fleetlist = it }
        // Makes the flag be raised at most once per call, while the loop still refreshes every
        // cache entry.
        var vehicleListMark: Boolean = true

        this.fleetListModel?.fleetlist?.forEach {
            it.registration?.let { reg: String ->
                if (vehicleListMark && !(mVehicleListHashMap[reg]?.calculateStateColor() == it.calculateStateColor() && mVehicleListHashMap[reg]?.latitude == it.latitude && mVehicleListHashMap[reg]?.longitude == it.longitude)) {
                    vehicleListMark = false
                    _fleetUpdateMapObserver.value = true
                }
                mVehicleListHashMap[reg] = it
            }
        }

        _fleetObserver.value = this.fleetListModel
    }
    /**
     * The update flag stays true across snapshots until this is called, so a consumer should call
     * it after redrawing.
     */
    fun fleetUpdateMapObsConsumed() {
        _fleetUpdateMapObserver.value = false
    }

    var mReportsTypes = listOf<ReportsType>()

    fun getReportTypes(): List<ReportsType> {
        return mReportsTypes
    }

    fun setReportTypes(reportsTypes: List<ReportsType>) {
        mReportsTypes = reportsTypes
    }

    fun getTripVehicleModel(): List<VehicleTripModel>? {
        return mVehicleTripModel
    }

    fun setTripVehicleModel(tripVehicleModel: List<VehicleTripModel>?) {
        this.mVehicleTripModel = tripVehicleModel
    }

    /**
     * The result is an unchecked cast to List<T>, so T must match what the list holds. For ALL,
     * vehicles are followed by assets; with no vehicle list only assets are returned, and with no
     * model an empty list, never null.
     */
    fun <T> getFleetList(fleetType : FleetType = FleetType.ALL): List<T>? {
        return when (fleetType) {
            FleetType.VEHICLE -> this.fleetListModel?.fleetlist
            FleetType.ASSET -> this.fleetListModel?.assets
            FleetType.ALL -> this.fleetListModel?.fleetlist?.plus(this.fleetListModel?.assets?: emptyList()) ?: (this.fleetListModel?.assets?: emptyList())
        } as List<T>?
    }

    fun clearAllData() {
        this.fleetListModel = null
        this.mVehicleTripModel = null
        this.mReportsTypes = emptyList()
        _currentFleetType.value = FleetType.VEHICLE
        geoFenceStream.tryEmit(emptyList())
        poiStream.tryEmit(emptyList())
        _fleetObserver.value = null
        _fleetUpdateMapObserver.value = false
    }

    private val _currentFleetType = MutableStateFlow(FleetType.VEHICLE)
    val currentFleetType: StateFlow<FleetType> = _currentFleetType

    /**
     * Only switches between VEHICLE and ASSET; when ALL is selected, or the unit is neither kind,
     * the type is left as is.
     */
    fun checkSetFleetType(unit: FleetUnit){
        when(unit){
            is FleetList -> {
                if(_currentFleetType.value == FleetType.ASSET) setFleetType(FleetType.VEHICLE)
            }
            is Asset -> {
                if(_currentFleetType.value == FleetType.VEHICLE) setFleetType(FleetType.ASSET)
            }
        }
    }
    fun setFleetType(fleetType: FleetType) {
        _currentFleetType.value = fleetType
    }

    enum class FleetType(){
        VEHICLE, ASSET, ALL;
        /**
         * Gives the class a unit must be an instance of to belong to this kind; ALL accepts any
         * FleetUnit.
         */
        fun getClazz(): Class<out com.syleno.enduser.data.fleet.FleetUnit>{
            return when(this){
                VEHICLE -> FleetList::class.java
                ASSET -> Asset::class.java
                ALL -> com.syleno.enduser.data.fleet.FleetUnit::class.java
            }
        }
    }


    /**
     * Terminal event type ids that isFleetIdle treats as idle.
     */
    enum class IdleState(val value: Int) {
        IDLE_START(33),
        IDLE_STOP(34),
        IDLE_STATE(46),
        IDLE_OTHER(29)
    }
}
