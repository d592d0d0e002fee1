package com.syleno.enduser.repository

import com.syleno.enduser.data.map.GeoFenceData
import com.syleno.enduser.data.map.PoiData
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.geo.GeoFencesRes
import com.syleno.enduser.network.apimodel.geo.POIsListRes
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.geo.GeoFencesReq
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * Reads geofences and points of interest through the JSON-RPC API.
 */
class GeoRepositoryImpl @Inject constructor(
    val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : GeoRepository {

    /**
     * The user's points of interest.
     */
    suspend fun fetchPois(): List<PoiData>? =
        apiService.call<POIsListRes?>("get_pois", preferencesManager.sessionParams())?.poiList

    /**
     * The user's geofences, in the compact form.
     */
    suspend fun fetchGeoFences(): List<GeoFenceData>? =
        apiService.call<GeoFencesRes?>(
            "get_geofences",
            preferencesManager.sessionParams("compact" to GeoFencesReq().compact)
        )?.geoFenceList
}
