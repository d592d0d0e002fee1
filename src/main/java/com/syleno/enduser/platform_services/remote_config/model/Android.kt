/*
 * Gson maps one Android JSON entry here; force_version and version stay -1 when the JSON omits
 * them.
 */
package com.syleno.enduser.platform_services.remote_config.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Android(
    @SerializedName("force_version")
    val forceVersion: Int = -1,
    @SerializedName("variant")
    val variant: String = "",
    @SerializedName("version")
    val version: Int = -1
)
