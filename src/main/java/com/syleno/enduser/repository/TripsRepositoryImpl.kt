/*
 * Builds a vehicle's route for the map by paging its events. getEventsActivityList fetches the
 * events after lastDate and appends them to those already held. It redraws the whole route from
 * every event with a position and returns the last event's timestamp, which the caller passes back
 * with the returned data on its next call. The other methods each map to one server method with
 * the session ids; the list calls turn a null answer into an empty list.
 */
package com.syleno.enduser.repository

import android.graphics.Paint
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.data.map.CTGeoPoint
import com.syleno.enduser.data.trips.CTMapTripData
import com.syleno.enduser.data.trips.CTRawPolyline
import com.syleno.enduser.data.trips.CTTripRawMarker
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.trips.TripUpdateRes
import com.syleno.enduser.network.apimodel.trips.events.EventsActivityRes
import com.syleno.enduser.network.apimodel.trips.status.TripTypeStatusRes
import com.syleno.enduser.network.call
import com.syleno.enduser.models.TripListModel
import com.syleno.enduser.network.requests.trips.TripDetailReq
import com.syleno.enduser.network.requests.trips.TripListReq
import com.syleno.enduser.network.requests.trips.TripListUpdateReq
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.google.gson.JsonElement
import com.syleno.fleet.R
import org.osmdroid.util.GeoPoint
import javax.inject.Inject

/**
 * Reads a vehicle's events through the JSON-RPC API and builds the daily trip's route from them.
 */
class TripsRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : TripsRepository {

    override suspend fun getEventsActivityList(
        vehicleId: Long,
        lastDate: String?,
        originalData: EventsActivityData?
    ): EventsActivityData? {
        // A null answer counts as no new events, so the route is rebuilt from the old events
        // alone.
        val newEvents = apiService.call<List<EventsActivityRes>?>(
            "get_events_activity",
            preferencesManager.sessionParams("vehicle_id" to vehicleId, "last_date" to lastDate)
        ).orEmpty()
        // Old events come first and new ones after, so events.last() is the last new event, or the
        // last old one when nothing new came.
        val events = originalData?.events.orEmpty() + newEvents
        // Gives a non-null result with no date and no map data, not null.
        if (events.isEmpty()) return EventsActivityData(null, null, events)
        // Events without a position are kept but not drawn.
        val located = events.filter { it.latitude != null && it.longitude != null }
        // Found in the fleet list DataHelper holds; null when that list is not loaded or lacks the
        // id, and the route is still built.
        val vehicle = DataHelper.instance.getFleetList<FleetUnit>()?.find { it.id == vehicleId }
        // The line is 8 wide with round caps and uses the primary colour, and it is built from the
        // located events in list order.
        val route = CTRawPolyline(
            Paint.Cap.ROUND,
            Paint.Style.STROKE,
            R.color.colorPrimary,
            8f,
            located.map { GeoPoint(it.latitude!!, it.longitude!!) }
        )
        // One arrow a position, turned to the vehicle's heading there.
        val arrows = located.map {
            // The id is null when terminalEventId is missing, and the rotation is null when the
            // bearing is missing.
            CTTripRawMarker(
                id = it.terminalEventId?.toString(),
                icon = R.drawable.ic_navigation,
                ctGeoPoint = CTGeoPoint(it.roadSpeed, it.speed, GeoPoint(it.latitude!!, it.longitude!!), it.eventTs),
                rotation = it.bearing?.toFloat(),
                odometer = it.odometer,
                ignition = it.ignition,
                rpm = it.rpm
            )
        }
        // The date is taken from the last event even if it has no position. For example, 3 held
        // events plus 2 new ones give 5 events, and the fifth one's eventTs becomes the next
        // lastDate.
        return EventsActivityData(events.last().eventTs, CTMapTripData(route, arrows, vehicle), events)
    }

    /**
     * Sends the request's vehicleId, startTs and endTs, under camelCase keys.
     */
    override suspend fun getTripList(request: TripListReq): List<TripListModel> = apiService.call(
        "get_trips",
        preferencesManager.sessionParams("vehicleId" to request.vehicleId, "startTs" to request.startTs, "endTs" to request.endTs)
    )

    /**
     * Takes the same three keys as getTripList; the answer is returned as raw JSON without
     * parsing.
     */
    override suspend fun getTripDetail(request: TripDetailReq): JsonElement = apiService.call(
        "get_trip_detail",
        preferencesManager.sessionParams("vehicleId" to request.vehicleId, "startTs" to request.startTs, "endTs" to request.endTs)
    )

    /**
     * A null answer becomes an empty list.
     */
    override suspend fun getTripTypes(): List<TripTypeStatusRes> =
        apiService.call<List<TripTypeStatusRes>?>("get_trip_types", preferencesManager.sessionParams()).orEmpty()

    /**
     * The whole list of trip updates goes under a single key.
     */
    override suspend fun updateTrips(request: TripListUpdateReq): TripUpdateRes =
        apiService.call("update_trips", preferencesManager.sessionParams("trip_updates" to request.tripUpdateReqs))

    override suspend fun deleteTripType(id: Int) {
        // The answer is not read.
        apiService.call<Any?>("delete_trip_type", preferencesManager.sessionParams("trip_type_id" to id))
    }

    override suspend fun saveTripType(id: Int?, name: String) {
        // A null id is sent as null, which per the interface adds a new status rather than
        // renaming one.
        apiService.call<Any?>("save_trip_type", preferencesManager.sessionParams("trip_type_id" to id, "trip_description" to name))
    }
}
