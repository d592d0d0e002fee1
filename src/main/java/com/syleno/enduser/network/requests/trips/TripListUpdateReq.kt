/*
 * Wraps a list of TripUpdateReq in one body, written under the snake_case key trip_updates.
 */
package com.syleno.enduser.network.requests.trips

import com.google.gson.annotations.SerializedName

data class TripListUpdateReq(
    @SerializedName("trip_updates") val tripUpdateReqs: List<TripUpdateReq>?
)
