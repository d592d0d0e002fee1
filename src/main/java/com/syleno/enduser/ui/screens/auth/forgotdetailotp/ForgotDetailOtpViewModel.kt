package com.syleno.enduser.ui.screens.auth.forgotdetailotp

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.selectaccount.AccountData
import com.syleno.enduser.data.selectaccount.AccountListData
import com.syleno.enduser.network.apimodel.VerifyOtpResponse
import com.syleno.enduser.network.requests.account.RequestOtpData
import com.syleno.enduser.repository.AccountRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.auth.forgotdetails.ForgotDetailsActivity
import com.syleno.fleet.R
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The code screen: checks the code that was sent (typed, or read from the SMS) and moves on with the
 * accounts that hold the e-mail or number: the username shown, or the account whose password is reset
 * (picked first when there are several). A new code may be asked once the resend timer has run out.
 */
@HiltViewModel
class ForgotDetailOtpViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    @ApplicationContext private val context: Context,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val requestData: RequestOtpData? = savedStateHandle["otpRequestData"]
    private val action: ForgotDetailsActivity.Action? = savedStateHandle["action"]
    private var timer: Job? = null

    /** A two-factor login's checked code, which ends the screen. */
    val verifyResponseObserver = SingleLiveEvent<VerifyOtpResponse>()
    val loading = MutableLiveData(false)
    val onOtpReceived = SingleLiveEvent<String>()
    /** The resend timer's text. */
    val onResendOtp = MutableLiveData<String>()
    val onOtpError = MutableLiveData<String?>()
    val requestOtpObserver = SingleLiveEvent<Unit>()
    /** Whether a new code may be asked. */
    val onResendOtpHit = MutableLiveData(false)
    val otpResult = SingleLiveEvent<VerifyOtpResponse>()
    /** The code the user typed in full. */
    val onOtpVerify = MutableLiveData<String>()

    init {
        startResendTimer()
    }

    /** Takes the code out of an SMS's text. */
    fun searchOtp(message: String) {
        Regex("\\b\\d{$OTP_LENGTH}\\b").find(message)?.let { onOtpReceived.setValue(it.value) }
    }

    fun resendOtp() {
        val data = requestData ?: return
        loading.value = true
        viewModelScope.launch {
            try {
                accountRepository.requestOtp(data)
                requestOtpObserver.setValue(Unit)
                startResendTimer()
            } catch (e: Throwable) {
                onOtpError.value = e.message
            }
            loading.value = false
        }
    }

    fun verifyOtp(otp: String) {
        val data = requestData ?: return
        loading.value = true
        viewModelScope.launch {
            try {
                val response = accountRepository.verifyOtp(data.toVerificationData(otp))
                otpResult.setValue(response)
                val accounts = response.response.map { AccountData(it.userId, it.userName, data.countryData) }
                when {
                    action is ForgotDetailsActivity.Action.ForgotUsername -> navigate(
                        R.id.otpToShowUsername,
                        "argsObject" to accounts.first().copy(name = accounts.joinToString { it.name })
                    )
                    accounts.size == 1 -> navigate(R.id.otpToResetPassword, "account" to accounts.single())
                    else -> navigate(R.id.otpToSelectAccount, "accounts" to AccountListData(accounts))
                }
            } catch (e: Throwable) {
                onOtpError.value = context.getString(R.string.otp_invalid)
            }
            loading.value = false
        }
    }

    private fun startResendTimer() {
        timer?.cancel()
        onResendOtpHit.value = false
        timer = viewModelScope.launch {
            for (left in RESEND_SECONDS downTo 1) {
                onResendOtp.value = context.getString(R.string.otp_resend_in, left)
                delay(1000)
            }
            onResendOtp.value = ""
            onResendOtpHit.value = true
        }
    }

    companion object {
        const val OTP_LENGTH = 6
        const val RESEND_SECONDS = 30
    }
}
