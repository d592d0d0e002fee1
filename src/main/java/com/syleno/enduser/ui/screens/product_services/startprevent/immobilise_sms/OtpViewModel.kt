/*
 * Asks StartPreventRepository to send a code for a vehicle. It posts either the server's answer to
 * otpResponse or the error to otpResponseError. No progress dialog is shown and no shared error
 * message is sent.
 */
package com.syleno.enduser.ui.screens.product_services.startprevent.immobilise_sms

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.repository.StartPreventRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Has the server send the code that switches a vehicle's start prevent to the user's phone. */
@HiltViewModel
class OtpViewModel @Inject constructor(
    private val startPreventRepository: StartPreventRepository,
    val vehicleRepositoryHolder: VehicleRepositoryHolder
) : BaseViewModel() {

    val otpResponse = MutableLiveData<List<Any>>()
    val otpResponseError = MutableLiveData<Throwable>()

    fun sendOtp(vehicleId: Long) {
        viewModelScope.launch {
            try {
                otpResponse.value = startPreventRepository.sendOtp(vehicleId)
            } catch (e: Throwable) {
                // Each outcome goes to its own LiveData, so an observer must watch both. Neither
                // LiveData is cleared when the other is set.
                otpResponseError.value = e
            }
        }
    }
}
