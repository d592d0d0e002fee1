package com.syleno.enduser.repository

import com.syleno.enduser.data.trips.CTMapTripData
import com.syleno.enduser.network.apimodel.trips.events.EventsActivityRes

/**
 * The events fetched so far for a vehicle's daily trip: the time of the newest one (null when
 * there are none), the route built from them, and the events themselves for the next fetch.
 */
data class EventsActivityData(
    val lastDate: String?,
    val tripData: CTMapTripData?,
    val events: List<EventsActivityRes>
)
