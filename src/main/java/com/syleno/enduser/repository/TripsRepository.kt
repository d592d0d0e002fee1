package com.syleno.enduser.repository

import com.syleno.enduser.models.TripListModel
import com.syleno.enduser.network.requests.trips.TripDetailReq
import com.syleno.enduser.network.requests.trips.TripListReq
import com.google.gson.JsonElement
import com.syleno.enduser.network.apimodel.trips.TripUpdateRes
import com.syleno.enduser.network.apimodel.trips.status.TripTypeStatusRes
import com.syleno.enduser.network.requests.trips.TripListUpdateReq

/**
 * A vehicle's trips and the events along them.
 */
interface TripsRepository {

    /**
     * The vehicle's events of the day after lastDate, added to those of originalData, as the
     * route to draw. No events at all gives a lastDate of null.
     */
    suspend fun getEventsActivityList(vehicleId: Long, lastDate: String?, originalData: EventsActivityData?): EventsActivityData?

    /** The vehicle's trips that start within the request's times, newest first. */
    suspend fun getTripList(request: TripListReq): List<TripListModel>

    /** The trip's points from its start to its end, as the server sends them. */
    suspend fun getTripDetail(request: TripDetailReq): JsonElement

    /** The statuses (trip types) a trip may be given in the logbook. */
    suspend fun getTripTypes(): List<TripTypeStatusRes>

    /** Sends the trips' new status, title and notes; one result a trip. */
    suspend fun updateTrips(request: TripListUpdateReq): TripUpdateRes

    /** Deletes the client's own status [id]. */
    suspend fun deleteTripType(id: Int)

    /** Adds a status of the client's named [name], or renames the client's status [id]. */
    suspend fun saveTripType(id: Int?, name: String)
}
