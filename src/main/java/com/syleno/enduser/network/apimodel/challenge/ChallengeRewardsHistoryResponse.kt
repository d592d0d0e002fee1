/*
 * Describes one reward history entry with event, prize and redemption fields; every field is
 * nullable and defaults to null, so absent JSON keys stay null.
 */
package com.syleno.enduser.network.apimodel.challenge

import com.google.gson.annotations.SerializedName

data class ChallengeRewardsHistoryResponse(
    @SerializedName("event_id")
    val eventId: Long? = null,
    @SerializedName("prize_designation")
    val prizeDesignation: String? = null,
    @SerializedName("redeemed")
    val redeemed: String? = null,
    @SerializedName("prize_id")
    val prizeId: Long? = null,
    @SerializedName("prize_code")
    val prizeCode: String? = null,
    @SerializedName("prize_icon_code")
    val prizeIconCode: Int? = null
)
