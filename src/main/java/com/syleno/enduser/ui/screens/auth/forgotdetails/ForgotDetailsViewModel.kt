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
import com.syleno.enduser.utils.ContactType
import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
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
 * country, at first the user's, else the first the app serves) and then moves on to the code screen;
 * where no account holds them, support's contact ways are offered.
 */
@HiltViewModel
class ForgotDetailsViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    countryRepository: CountryRepository,
    preferencesManager: PreferencesManager
) : BaseViewModel() {

    /** Why no code was sent, when the server could not be asked. */
    val errorMessage = SingleLiveEvent<String>()
    /** The ways to reach support, offered when no account holds the details typed. */
    val contactResult = SingleLiveEvent<List<ContactType>>()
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
            } catch (e: InternalException.ApiError) {
                // no account holds these details: the ways to reach support are offered
                contactResult.setValue(emptyList())
            } catch (e: Throwable) {
                errorMessage.setValue(e.message ?: e.toString())
            }
            submitState.value = SubmitState.IDLE
        }
    }
}
