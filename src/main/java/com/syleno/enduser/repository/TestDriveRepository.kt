package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.oem.DealerShipRes
import com.syleno.enduser.network.apimodel.oem.DealershipVehicleRes
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * The test-drive booking through the JSON-RPC API: the dealerships of the user's country, a
 * dealership's models, and the booking itself.
 */
class TestDriveRepository @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) {

    /** The dealerships of the country [countryCode], nearest to the position given first. */
    suspend fun getDealerships(latitude: Double, longitude: Double, countryCode: String?): List<DealerShipRes> =
        apiService.call(
            "get_dealerships",
            preferencesManager.sessionParams(
                "myLatitude" to latitude.toString(), "myLongitude" to longitude.toString(), "countryCode" to countryCode
            )
        )

    /** The models of the dealership [dealershipId] that can be test driven. */
    suspend fun getDealershipVehicles(dealershipId: Int): List<DealershipVehicleRes> =
        apiService.call("get_dealership_vehicles", preferencesManager.sessionParams("dealershipID" to dealershipId))

    /** Books a test drive of the model [modelId] at [bookingDate] ("yyyy-MM-dd HH:mm"); the server's answer. */
    suspend fun bookTestDrive(dealershipId: Int, modelId: Long, bookingDate: String, name: String, email: String, phone: String, countryCode: String?): String =
        apiService.call<JsonObject>(
            "book_test_drive",
            preferencesManager.sessionParams(
                "dealershipID" to dealershipId, "modelID" to modelId, "bookingDate" to bookingDate,
                "name" to name, "email" to email, "phone" to phone, "countryCode" to countryCode
            )
        )["response"].asString
}
