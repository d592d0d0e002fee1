package com.syleno.enduser.ui.screens.product_services.startprevent.immobilise_sms

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.apimodel.GetInhibitStatusVehicleModel
import com.syleno.enduser.repository.StartPreventRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Checks the code typed with the server, which switches the vehicle's start prevent over when it is right. */
@HiltViewModel
class PhoneNumberViewModel @Inject constructor(
    private val startPreventRepository: StartPreventRepository,
    private val vehicleRepositoryHolder: VehicleRepositoryHolder
) : BaseViewModel() {

    private var otp = ""
    val otpVerified = MutableLiveData<GetInhibitStatusVehicleModel>()
    val otpVerificationError = MutableLiveData<Throwable>()

    fun onOtpEntered(code: String) {
        otp = code
    }

    fun verifyOtp(vehicleId: Long) {
        viewModelScope.launch {
            showProgressDialog()
            try {
                otpVerified.value = startPreventRepository.verifyOtp(vehicleId, otp)
                // the code is used up: the next switch asks for a new one
                vehicleRepositoryHolder.isWaitingForSms = false
            } catch (e: Throwable) {
                otpVerificationError.value = e
            } finally {
                hideProgressDialog()
            }
        }
    }
}
