/*
 * Gson reads the POI list from one JSON key, and the list is null when that key is absent.
 */
package com.syleno.enduser.network.apimodel.geo

import androidx.annotation.Keep
import com.syleno.enduser.data.map.PoiData
import com.google.gson.annotations.SerializedName

@Keep
data class POIsListRes(
    @SerializedName("ct_fleet_get_poi")
    val poiList: List<PoiData>?

)
