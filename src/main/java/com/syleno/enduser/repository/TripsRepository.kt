package com.syleno.enduser.repository

/**
 * A vehicle's trips and the events along them.
 */
interface TripsRepository {

    /**
     * The vehicle's events of the day after lastDate, added to those of originalData, as the
     * route to draw. No events at all gives a lastDate of null.
     */
    suspend fun getEventsActivityList(vehicleId: Long, lastDate: String?, originalData: EventsActivityData?): EventsActivityData?
}
