package com.syleno.enduser.repository

import com.syleno.enduser.network.apimodel.vision.events.VisionEventVisionTypes
import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import com.syleno.enduser.network.apimodel.vision.events.VisionRequestEventResponse

/**
 * The fleet's camera (vision) events and the footage requested from its vehicles' cameras.
 */
interface VisionEventsRepository {

    /** The kinds of event a camera reports. */
    suspend fun getEventTypes(): List<VisionEventVisionTypes>

    /**
     * One page of events and footage requests, newest first, from [nextID] on (null: the first page),
     * of the given event types (or the manual events whose text holds [manualEvent]) and vehicles
     * (null: all), between the epoch seconds [from] and [until].
     */
    suspend fun getEvents(
        nextID: Long?,
        eventTypes: List<Int>?,
        manualEvent: String?,
        vehicleIds: List<Long>?,
        from: Long?,
        until: Long?
    ): List<VisionEventsRes?>

    /** Asks the vehicle's cameras for [durationSeconds] of footage from [startTime] (server time format). */
    suspend fun requestFootage(vehicleId: Long, startTime: String, durationSeconds: Int): VisionRequestEventResponse
}
