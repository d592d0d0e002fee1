/*
 * Gson request body holding one image path under the key imagePath.
 */
package com.syleno.enduser.network.requests.static_file

import com.google.gson.annotations.SerializedName

data class GetImageReq(
    @SerializedName("imagePath") val imagePath : String
)
