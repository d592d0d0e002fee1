package com.syleno.enduser.ui.screens.product_services.book_a_service

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.data.country.toCountry
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.network.apimodel.oem.ServiceCenterRes
import com.syleno.enduser.network.apimodel.oem.ServiceTypeRes
import com.syleno.enduser.network.requests.oem.BookAServiceReq
import com.syleno.enduser.network.requests.oem.ServiceCentersReq
import com.syleno.enduser.repository.BookAServiceRepository
import com.syleno.enduser.repository.CountryRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.fleet.R
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The book-a-service form, shared by the form and its pickers: the vehicle, service type, service
 * centre (near the phone's place) and date picked, the contact details typed, and the booking sent to
 * the server; a refusal comes back as the form's banner error.
 */
@HiltViewModel
class BookAServiceViewModel @Inject constructor(
    private val repository: BookAServiceRepository,
    private val countryRepository: CountryRepository
) : BaseViewModel() {

    /** What the form shows. */
    data class ViewState(
        val vehicle: FleetList? = null,
        val serviceType: ServiceTypeRes? = null,
        val serviceCenter: ServiceCenterRes? = null,
        val date: Long? = null
    )

    private val _viewState = MutableLiveData(ViewState())
    val viewState: LiveData<ViewState> = _viewState
    private val state: ViewState get() = _viewState.value ?: ViewState()

    private val _selectedCountry = MutableLiveData<Country?>()
    val selectedCountry: LiveData<Country?> = _selectedCountry

    /** The booking the server kept, each time one is. */
    val bookingResult = SingleLiveEvent<BookAServiceReq>()

    private val _uiEvent = MutableSharedFlow<BookAServiceUIEvent>(extraBufferCapacity = 1)
    val uiEvent: SharedFlow<BookAServiceUIEvent> = _uiEvent

    /** The countries the phone number may be in, in the order the country dialog lists them. */
    val phoneCountryList: List<Country> get() = countryRepository.countries.value.map { it.toCountry() }

    val serviceTypesList = MutableLiveData<List<Any>>()
    val serviceCentersList = MutableLiveData<List<Any>>()

    /** The service type confirmed in its picker. */
    val serviceTypeSelectedEvent = SingleLiveEvent<ServiceTypeRes>()

    private var pickedServiceType: ServiceTypeRes? = null
    private var location: Location? = null
    private var notes = ""
    private var userName = ""
    private var userEmail = ""
    private var phoneNumber = ""

    fun updateCurrentLocation(location: Location) {
        this.location = location
    }

    fun updateNotes(text: String) { notes = text }

    fun updateUserName(text: String) { userName = text }

    fun updateUserEmail(text: String) { userEmail = text }

    fun updatePhoneNumber(text: String) { phoneNumber = text }

    fun updateSelectedCountry(country: Country) = _selectedCountry.setValue(country)

    fun updateVehicle(vehicle: FleetList?) = _viewState.setValue(state.copy(vehicle = vehicle))

    fun updateDate(date: Long) = _viewState.setValue(state.copy(date = date))

    fun goToVehicleChoose() = navigate(R.id.action_bookAServiceFragment_to_vehiclePickerFragment)

    fun goToServiceTypeChoose() {
        navigate(R.id.action_bookAServiceFragment_to_serviceTypePickerFragment)
        loadServiceTypes()
    }

    fun goToServiceCenterChoose() {
        navigate(R.id.action_bookAServiceFragment_to_serviceCenterPickerFragment)
        loadServiceCenters()
    }

    fun loadServiceTypes() = load(serviceTypesList) { repository.getServiceTypes() }

    /** The centres nearest the phone's last place first (in the server's order when it is not known yet). */
    fun loadServiceCenters() {
        val place = location
        load(serviceCentersList) {
            repository.getServiceCenters(ServiceCentersReq(place?.latitude?.toString().orEmpty(), place?.longitude?.toString().orEmpty()))
        }
    }

    fun countrySelection() = navigate(R.id.action_bookAServiceFragment_to_countrySelectionDialog)

    fun goBack() = navigate(R.id.action_bookAServiceFragment_close)

    /** A tap on a service type row marks it; [selectServiceType] confirms it. */
    fun onServiceTypeClicked(serviceType: ServiceTypeRes) {
        pickedServiceType = serviceType
    }

    fun selectServiceType() {
        val serviceType = pickedServiceType ?: return
        _viewState.setValue(state.copy(serviceType = serviceType))
        serviceTypeSelectedEvent.setValue(serviceType)
    }

    fun selectServiceCenter(serviceCenter: ServiceCenterRes) = _viewState.setValue(state.copy(serviceCenter = serviceCenter))

    /** Sends the booking once vehicle, service type, centre and date are picked; else the banner says what is missing. */
    fun validateFormData() {
        val current = state
        val vehicle = current.vehicle
        val serviceType = current.serviceType
        val serviceCenter = current.serviceCenter
        val date = current.date
        if (vehicle?.id == null || serviceType == null || serviceCenter == null || date == null) {
            _uiEvent.tryEmit(BookAServiceUIEvent.ShowBannerError())
            return
        }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(date))
        val booking = BookAServiceReq(day, userEmail, userName, notes, (selectedCountry.value?.phoneCode.orEmpty()) + phoneNumber,
            serviceCenter.serviceCenterId, serviceType.serviceTypeId, vehicle.id.toString())
        viewModelScope.launch {
            showProgressDialog()
            try {
                repository.bookAService(booking)
                bookingResult.setValue(booking)
                _uiEvent.emit(BookAServiceUIEvent.ShowBannerSuccess)
            } catch (e: Throwable) {
                _uiEvent.emit(BookAServiceUIEvent.ShowBannerError(messageString = e.message))
            } finally {
                hideProgressDialog()
            }
        }
    }

    /** Lists [request]'s answer in [target]; a failure lists one card with its message, which a tap reloads. */
    private fun load(target: MutableLiveData<List<Any>>, request: suspend () -> List<Any>) {
        viewModelScope.launch {
            showProgressDialog()
            target.setValue(try { request() } catch (e: Throwable) { listOf(GenericStateCard(e.message)) })
            hideProgressDialog()
        }
    }
}
