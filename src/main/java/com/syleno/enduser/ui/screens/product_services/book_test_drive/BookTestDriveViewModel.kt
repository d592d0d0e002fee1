package com.syleno.enduser.ui.screens.product_services.book_test_drive

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.data.country.toCountry
import com.syleno.enduser.network.apimodel.oem.DealerShipRes
import com.syleno.enduser.network.apimodel.oem.DealershipVehicleRes
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.repository.CountryRepository
import com.syleno.enduser.repository.TestDriveRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.product_services.book_test_drive.dealership_model_picker.DealerShipModelVM
import com.syleno.fleet.R
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The test-drive form (BookTestDriveFragment) and its model picker (DealershipModelPickerFragment):
 * the form's state, the picked dealership's models, filtered by the text typed, and the booking
 * sent to the server. The country is the user's, or the first the server serves until one is picked.
 */
@HiltViewModel
class BookTestDriveViewModel @Inject constructor(
    private val repository: TestDriveRepository,
    countryRepository: CountryRepository,
    preferencesManager: PreferencesManager
) : BaseViewModel() {

    private val _formState = MutableLiveData(BookTestDriveVM(country = preferencesManager.getCountry()))
    val formState: LiveData<BookTestDriveVM> = _formState

    private val _selectedCountry = MutableLiveData<Country>().apply { preferencesManager.getCountry()?.let { setValue(it) } }
    val selectedCountry: LiveData<Country> = _selectedCountry

    /** True once a booking is accepted. */
    val bookingResultEvent = SingleLiveEvent<Boolean?>()

    private var models: List<DealershipVehicleRes> = emptyList()
    private var filter = ""

    private val _dealershipModelList = MutableLiveData<List<Any>>()

    /** The picked dealership's models whose brand or name holds the filter text. */
    val dealershipModelList: LiveData<List<Any>> = _dealershipModelList

    private val _selectedDealershipModel = MutableLiveData<DealershipVehicleRes?>()

    /** The model selected in the picker, not yet confirmed. */
    val selectedDealershipModel: LiveData<DealershipVehicleRes?> = _selectedDealershipModel

    private val state get() = _formState.value!!

    init {
        if (state.country == null) viewModelScope.launch {
            try {
                updateSelectedCountry(countryRepository.loadCountries()?.countries?.firstOrNull()?.toCountry())
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
        }
    }

    private fun update(change: BookTestDriveVM.() -> BookTestDriveVM) = _formState.setValue(state.change())

    fun updateFormState(name: String, email: String, isAutoFill: Boolean) = update { copy(name = name, email = email, isAutoFill = isAutoFill) }

    fun updatePhoneNumber(phoneNumber: String) = update { copy(phoneNumber = phoneNumber) }

    fun updateDate(date: Long) = update { copy(date = date) }

    fun updateTime(hour: Int, minute: Int) = update { copy(time = hour to minute) }

    /** A new dealership clears the model picked at the one before. */
    fun updateSelectedDealership(dealership: DealerShipRes) {
        if (dealership != state.dealership) update { copy(dealership = dealership, vehicle = null) }
    }

    fun updateSelectedVehicle(vehicle: DealershipVehicleRes) = update { copy(vehicle = vehicle) }

    fun updateSelectedCountry(country: Country?) {
        country ?: return
        _selectedCountry.setValue(country)
        update { copy(country = country) }
    }

    /** The dealerships of the form's country, nearest to [location] first. */
    suspend fun getDealerships(location: Location?): List<Any> =
        repository.getDealerships(location?.latitude ?: 0.0, location?.longitude ?: 0.0, state.country?.country_code)

    /** Loads the picked dealership's models and opens the model picker. */
    fun onModelClicked() {
        val dealership = state.dealership ?: return
        launchWithProgress {
            models = repository.getDealershipVehicles(dealership.dealershipsId)
            filter = ""
            _selectedDealershipModel.setValue(state.vehicle)
            showModels()
            navigate(R.id.action_bookTestDriveFragment_to_dealershipModelPickerFragment)
        }
    }

    private fun showModels() {
        _dealershipModelList.setValue(models.filter { "${it.brand} ${it.model}".contains(filter, ignoreCase = true) }
            .map { DealerShipModelVM(it, it == _selectedDealershipModel.value) })
    }

    fun filterDealershipModels(text: String) {
        filter = text
        showModels()
    }

    fun clearFilter() = filterDealershipModels("")

    /** Selects the model [data] of the row at [position]. */
    fun setData(data: DealershipVehicleRes, position: Int) {
        _selectedDealershipModel.setValue(data)
        showModels()
    }

    /** Takes the selected model into the form and goes back to it. */
    fun onConfirm() {
        _selectedDealershipModel.value?.let { updateSelectedVehicle(it) }
        onDismiss()
    }

    /** Leaves the model picker. */
    fun onDismiss() = navigate(R.id.action_dealershipModelPickerFragment_close)

    /**
     * Sends the booking of the form's dealership, model, date and time ([date] and [time] are the
     * fields' texts) with the contact details given; a blank name or e-mail shows its field's error.
     */
    fun bookTestDrive(name: String, countryCode: String, phoneNumber: String, email: String, date: String, time: String) {
        update { copy(name = name, email = email, isAutoFill = false) }
        val form = state
        if (!form.isNameValid() || !form.isEmailValid()) return
        val dealership = form.dealership ?: return
        val vehicle = form.vehicle ?: return
        val day = form.date ?: return
        val (hour, minute) = form.time ?: return
        val bookingDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(day) + " %02d:%02d".format(hour, minute)
        launchWithProgress {
            repository.bookTestDrive(dealership.dealershipsId, vehicle.dealershipVehicleId, bookingDate, name, email, countryCode + phoneNumber, form.country?.country_code)
            bookingResultEvent.setValue(true)
        }
    }
}
