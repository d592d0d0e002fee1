package com.syleno.enduser.ui.screens.auth.forgotdetails

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.data.country.toCountry
import com.syleno.enduser.network.requests.account.RequestOtpData
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.repository.AccountRepository
import com.syleno.enduser.repository.CountryRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The submit button's state and title. */
enum class SubmitState(@StringRes val buttonTitle: Int) {
    IDLE(R.string.next),
    LOADING(R.string.please_wait)
}

enum class PageState { CONTENT, ERROR, LOADING, IDLE }

/** Where the code is sent: by SMS to the phone number or by e-mail. */
enum class RecoveryMethod { GET_BY_EMAIL, GET_BY_SMS }

/**
 * The forgot-details form: asks for a code for the typed e-mail or phone number (in the selected
 * country, at first the user's, else the first the app serves) and then moves on to the code screen.
 */
@HiltViewModel
class ForgotDetailsViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    countryRepository: CountryRepository,
    preferencesManager: PreferencesManager
) : BaseViewModel() {

    /** The server's answer when no code was sent. */
    val errorMessage = SingleLiveEvent<String>()
    val submitState = MutableLiveData(SubmitState.IDLE)
    val pageState = MutableLiveData(PageState.CONTENT)
    val selectedCountry = MutableLiveData(preferencesManager.getCountry())

    init {
        if (selectedCountry.value == null) viewModelScope.launch {
            try {
                countryRepository.loadCountries()?.countries?.firstOrNull()?.let { selectedCountry.value = it.toCountry() }
            } catch (e: Throwable) {
                errorMessage.setValue(e.message ?: e.toString())
            }
        }
    }

    fun setCountry(country: Country) {
        selectedCountry.value = country
    }

    fun submitEmailDetails(email: String, action: ForgotDetailsActivity.Action) =
        submit(action) { RequestOtpData.Email(email.trim(), it) }

    fun submitPhoneNumberDetails(phoneNumber: String, action: ForgotDetailsActivity.Action) =
        submit(action) { RequestOtpData.Phone(it.phoneCode, phoneNumber, it) }

    private fun submit(action: ForgotDetailsActivity.Action, request: (Country) -> RequestOtpData) {
        val data = request(selectedCountry.value ?: return)
        submitState.value = SubmitState.LOADING
        viewModelScope.launch {
            try {
                accountRepository.requestOtp(data)
                hideProgressDialog()
                navigate(R.id.forgotDetailsToOtp, "otpRequestData" to data, "action" to action)
            } catch (e: Throwable) {
                errorMessage.setValue(e.message ?: e.toString())
            }
            submitState.value = SubmitState.IDLE
        }
    }
}
