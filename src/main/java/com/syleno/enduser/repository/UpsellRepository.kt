package com.syleno.enduser.repository

import com.syleno.enduser.data.tour.TourContentItems
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.unavailable_services.ContactUsResponse
import com.syleno.enduser.network.apimodel.vision.live.VisionMarketingScreenResponse
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * The tours and the pages of the services a user does not have (upsell content, contact and
 * start-service requests, the tyre quote and its vehicle brands and models), through the JSON-RPC API.
 */
class UpsellRepository @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) {

    /** The pages of the tour [tourType]. */
    suspend fun getTourContent(tourType: String): TourContentItems =
        TourContentItems(apiService.call("get_tour_content", preferencesManager.sessionParams("tour_type" to tourType)))

    /** The number to call about the service [serviceId]. */
    suspend fun getServiceContact(serviceId: Int): ContactUsResponse =
        apiService.call("get_service_contact", preferencesManager.sessionParams("service_id" to serviceId))

    /** Asks the sales team to contact the user about the service [serviceId]; the server's answer. */
    suspend fun requestServiceContact(serviceId: Int, source: String?): String =
        apiService.call<JsonObject>(
            "request_service_contact",
            preferencesManager.sessionParams("service_id" to serviceId, "source" to source)
        )["response"].asString

    /** The Vision upsell page of the marketing screen [mrkScreen] (1 B2C, 2 B2B). */
    suspend fun getVisionMarketingScreen(mrkScreen: Int): VisionMarketingScreenResponse =
        apiService.call("get_vision_marketing_screen", preferencesManager.sessionParams("mrk_screen" to mrkScreen))

    /** The vehicle brands known for a tyre quote. */
    suspend fun getVehicleBrands(): List<String> = apiService.call("get_vehicle_brands", preferencesManager.sessionParams())

    /** The models of the vehicle brand [brand]. */
    suspend fun getVehicleModels(brand: String): List<String> =
        apiService.call("get_vehicle_models", preferencesManager.sessionParams("brand" to brand))

    /** Sends a tyre quote request; the server's answer. */
    suspend fun requestTyreQuote(brand: String, model: String, tyreSize: String, name: String?, phone: String?): String =
        apiService.call<JsonObject>(
            "request_tyre_quote",
            preferencesManager.sessionParams("brand" to brand, "model" to model, "tyre_size" to tyreSize, "name" to name, "phone" to phone)
        )["response"].asString
}
