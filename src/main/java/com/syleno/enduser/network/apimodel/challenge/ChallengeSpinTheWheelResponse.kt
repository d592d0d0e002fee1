/*
 * Holds the prize result of a spin-the-wheel challenge, filled by Gson from snake_case JSON keys.
 */
package com.syleno.enduser.network.apimodel.challenge

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChallengeSpinTheWheelResponse(

    @SerializedName("prize_id")
    val prizeId: Long? = null,

    @SerializedName("prize_code")
    val prizeCode: String? = null,

    @SerializedName("prize_designation")
    val prizeDesignation: String? = null,

    @SerializedName("prize_icon_code")
    val prizeIconCode: Int? = null

) : Parcelable
