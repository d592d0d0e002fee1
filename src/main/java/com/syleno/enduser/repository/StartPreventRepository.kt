package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.GetInhibitStatusAllModel
import com.syleno.enduser.network.apimodel.GetInhibitStatusVehicleModel
import com.syleno.enduser.network.apimodel.InhibitSmsOtpResponse
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * Start prevent (immobilise): each vehicle's state, and its switch, made only with the code that the
 * server sends to the user's phone.
 */
interface StartPreventRepository {

    suspend fun getInhibitStatusAll(): List<GetInhibitStatusAllModel>

    /** Has the server send the user's phone a code to switch [vehicleId]'s start prevent over. */
    suspend fun sendOtp(vehicleId: Long): List<InhibitSmsOtpResponse>

    /** Switches [vehicleId]'s start prevent over with the [otp] received; a wrong code fails. */
    suspend fun verifyOtp(vehicleId: Long, otp: String): GetInhibitStatusVehicleModel
}

/** The StartPreventRepository bound for injection, over the JSON-RPC API. */
class StartPreventRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : StartPreventRepository {

    override suspend fun getInhibitStatusAll(): List<GetInhibitStatusAllModel> =
        apiService.call<List<GetInhibitStatusAllModel>?>("get_inhibit_status_all", preferencesManager.sessionParams()).orEmpty()

    override suspend fun sendOtp(vehicleId: Long): List<InhibitSmsOtpResponse> =
        apiService.call<List<InhibitSmsOtpResponse>?>("inhibit_send_otp", preferencesManager.sessionParams("vehicle_id" to vehicleId)).orEmpty()

    override suspend fun verifyOtp(vehicleId: Long, otp: String): GetInhibitStatusVehicleModel =
        apiService.call("inhibit_verify_otp", preferencesManager.sessionParams("vehicle_id" to vehicleId, "otp" to otp))
}
