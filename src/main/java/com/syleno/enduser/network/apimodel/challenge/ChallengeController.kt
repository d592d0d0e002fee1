/*
 * Mutable challenge acceptance flag and description, read by Gson and parcelable so it can pass
 * between Android components.
 */
package com.syleno.enduser.network.apimodel.challenge

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ChallengeController (
    @SerializedName("accepeted")
    var accepted: Boolean = false,
    @SerializedName("challenge_desc")
    var challenge_desc: String = ""
) : Parcelable
