package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.esg.EsgDataRes
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.esg.EsgDataReq
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/** The fleet's carbon footprint (ESG): CO2 and fuel by day. */
interface EsgRepository {

    /** The CO2 and fuel of each day in the request's dates, for its vehicle or, without one, the whole fleet. */
    suspend fun getEsgData(request: EsgDataReq): EsgDataRes
}

/** Reads the ESG figures through the JSON-RPC API. */
class EsgRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : EsgRepository {

    override suspend fun getEsgData(request: EsgDataReq): EsgDataRes = apiService.call(
        "get_esg_data",
        preferencesManager.sessionParams(
            "startDate" to request.startDate, "endDate" to request.endDate, "vehicleId" to request.vehicleId
        )
    )
}
