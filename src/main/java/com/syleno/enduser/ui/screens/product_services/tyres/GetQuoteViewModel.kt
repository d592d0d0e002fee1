package com.syleno.enduser.ui.screens.product_services.tyres

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.apimodel.login.LoginModel
import com.syleno.enduser.repository.UpsellRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import javax.inject.Inject

/**
 * The tyre quote form: the vehicle's brand and model picked in VehicleDetailSelectionActivity and the
 * tyre size typed; a size not written as on the tyre (e.g. 205/55 R16) is refused with its own message.
 */
@HiltViewModel
class GetQuoteViewModel @Inject constructor(
    private val app: Application,
    private val upsellRepository: UpsellRepository
) : BaseViewModel() {

    /** The vehicle the quote is for. */
    data class QuoteDetails(val brand: String? = null, val model: String? = null)

    val loginModel = MutableStateFlow<LoginModel?>(null)
    val quoteDetails = MutableStateFlow(QuoteDetails())
    val registrationError = MutableStateFlow<String?>(null)
    val clearTyreSize = MutableLiveData(false)
    val quoteSubmitted = SingleLiveEvent<Boolean?>()

    /** The tyre size guide shows as cards (true) or a list. */
    val cardsView = MutableStateFlow(true)

    private val tyreSize = MutableStateFlow("")

    val submitEnabled: StateFlow<Boolean> = combine(quoteDetails, tyreSize) { details, size ->
        !details.brand.isNullOrBlank() && !details.model.isNullOrBlank() && size.isNotBlank()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun showCards() {
        cardsView.value = true
    }

    fun showList() {
        cardsView.value = false
    }

    /** Takes the brand and model picked (extras "_e_brand", "_e_model"). */
    fun updateSelection(data: Intent) {
        quoteDetails.value = quoteDetails.value.copy(
            brand = data.getStringExtra("_e_brand") ?: quoteDetails.value.brand,
            model = data.getStringExtra("_e_model") ?: quoteDetails.value.model
        )
    }

    fun updateTyreSize(text: String) {
        tyreSize.value = text.trim()
    }

    fun submitQuote() {
        val details = quoteDetails.value
        val size = tyreSize.value
        if (!TYRE_SIZE.matches(size)) {
            sendErrorMessage(IllegalArgumentException(app.getString(R.string.tyres_size_invalid)))
            return
        }
        launchWithProgress {
            upsellRepository.requestTyreQuote(
                details.brand.orEmpty(), details.model.orEmpty(), size,
                loginModel.value?.out_first_name, loginModel.value?.out_phone_number
            )
            quoteSubmitted.setValue(true)
            clearTyreSize.setValue(true)
            navigate(
                R.id.withDescriptionDialog,
                "title" to app.getString(R.string.dialog_success_contact_title),
                "description" to app.getString(R.string.tyres_quote_sent),
                "actionButtonText" to app.getString(R.string.dialog_success_contact_close),
                "requestKey" to "CONTACT_DIALOG"
            )
        }
    }

    private companion object {
        /** Width/profile, then R and the rim size, as on the tyre's side: 205/55 R16. */
        val TYRE_SIZE = Regex("""\d{3}/\d{2} ?R\d{2}""", RegexOption.IGNORE_CASE)
    }
}
