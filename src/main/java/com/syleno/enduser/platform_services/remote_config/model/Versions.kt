/*
 * Gson maps the android and ios JSON arrays into lists of per-platform entries.
 */
package com.syleno.enduser.platform_services.remote_config.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Versions(
    @SerializedName("android")
    val android: List<Android>,
    @SerializedName("ios")
    val ios: List<IOS>
)
