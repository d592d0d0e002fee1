package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.oem.ServiceCenterRes
import com.syleno.enduser.network.apimodel.oem.ServiceTypeRes
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.oem.BookAServiceReq
import com.syleno.enduser.network.requests.oem.ServiceCentersReq
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * The book-a-service requests through the JSON-RPC API: the service types, the service centres near a
 * place, and a booking.
 */
class BookAServiceRepository @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) {

    suspend fun getServiceTypes(): List<ServiceTypeRes> =
        apiService.call<List<ServiceTypeRes>?>("get_service_types", preferencesManager.sessionParams()).orEmpty()

    /** The service centres, nearest to [place] first. */
    suspend fun getServiceCenters(place: ServiceCentersReq): List<ServiceCenterRes> =
        apiService.call<List<ServiceCenterRes>?>("get_service_centers", preferencesManager.sessionParams(
            "myLatitude" to place.myLatitude, "myLongitude" to place.myLongitude)).orEmpty()

    /** Books [booking]; the answer's text says it was booked, a refusal is thrown. */
    suspend fun bookAService(booking: BookAServiceReq): String =
        apiService.call<Map<String, Any?>>("book_a_service", preferencesManager.sessionParams(
            "vehicleID" to booking.vehicleID, "serviceTypeID" to booking.serviceTypeID,
            "serviceCenterID" to booking.serviceCenterID, "bookingDate" to booking.bookingDate,
            "name" to booking.name, "email" to booking.email, "phone" to booking.phone, "notes" to booking.notes
        ))["response"]?.toString().orEmpty()
}
