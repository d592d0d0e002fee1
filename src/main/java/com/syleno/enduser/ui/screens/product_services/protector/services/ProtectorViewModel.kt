/*
 * Sends one tracking event for a vehicle through ProtectorRepository.trackEvent, with a progress
 * dialog shown for the whole call, and posts the repository's answer to trackEventResult.
 */
package com.syleno.enduser.ui.screens.product_services.protector.services

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.repository.services.ProtectorRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Sends a Protector service's assistance request for a vehicle, from where the phone is. */
@HiltViewModel
class ProtectorViewModel @Inject constructor(
    private val protectorRepository: ProtectorRepository
) : BaseViewModel() {

    /** Whether the last request was taken. */
    val trackEventResult = MutableLiveData<Boolean>()

    /**
     * All ten values are passed through unchanged, with no check made here. On failure
     * trackEventResult keeps its previous value and the error is sent instead. The finally block
     * hides the dialog on both paths.
     */
    fun go(
        vehicleId: String, timestamp: String, action: Int, latitude: String, longitude: String,
        gpsFix: String, mcc: String, mnc: String, lac: String, cid: String
    ) {
        viewModelScope.launch {
            showProgressDialog()
            try {
                trackEventResult.value =
                    protectorRepository.trackEvent(vehicleId, timestamp, action, latitude, longitude, gpsFix, mcc, mnc, lac, cid)
            } catch (e: Throwable) {
                sendErrorMessage(e)
            } finally {
                hideProgressDialog()
            }
        }
    }
}
