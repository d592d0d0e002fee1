/*
 * Each override sends one named JSON-RPC method through ApiService.call, with the session
 * parameters from PreferencesManager plus its own named arguments. The two list calls turn a null
 * result into an empty list, while requestFootage returns the call's result as it is.
 */
package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.vision.events.VisionEventVisionTypes
import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import com.syleno.enduser.network.apimodel.vision.events.VisionRequestEventResponse
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * Reads the vision events and sends footage requests through the JSON-RPC API.
 */
class VisionEventsRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : VisionEventsRepository {

    /**
     * Takes nothing beyond the session parameters, and a null reply becomes an empty list.
     */
    override suspend fun getEventTypes(): List<VisionEventVisionTypes> =
        apiService.call<List<VisionEventVisionTypes>?>("get_vision_event_types", preferencesManager.sessionParams()).orEmpty()

    /**
     * The arguments go out under the server's keys: from as start_ts and until as end_ts. A null
     * filter is still put in the map rather than left out. The list is never null, but its entries
     * may be.
     */
    override suspend fun getEvents(
        nextID: Long?,
        eventTypes: List<Int>?,
        manualEvent: String?,
        vehicleIds: List<Long>?,
        from: Long?,
        until: Long?
    ): List<VisionEventsRes?> = apiService.call<List<VisionEventsRes?>?>(
        "get_vision_events",
        preferencesManager.sessionParams(
            "next_id" to nextID,
            "event_types" to eventTypes,
            "manual_event" to manualEvent,
            "vehicle_ids" to vehicleIds,
            "start_ts" to from,
            "end_ts" to until
        )
    ).orEmpty()

    /**
     * startTime is sent exactly as the caller formatted it, and durationSeconds goes under the key
     * duration.
     */
    override suspend fun requestFootage(vehicleId: Long, startTime: String, durationSeconds: Int): VisionRequestEventResponse =
        apiService.call(
            "request_vision_footage",
            preferencesManager.sessionParams("vehicle_id" to vehicleId, "start_time" to startTime, "duration" to durationSeconds)
        )
}
