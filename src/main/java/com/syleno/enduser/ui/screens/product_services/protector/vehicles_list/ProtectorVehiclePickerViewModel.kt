/*
 * Loads the Protector vehicles, fetching each vehicle's services with a separate call, and turns
 * them into list rows filtered by the trimmed search text. vehiclesLiveData, searchText and
 * loadFailed are combined into vehicleItems, so a change to any one of them emits the rows again.
 * The caller stores the picked vehicle in protectorVehicle, and it is read back through
 * protectorVehicleVM.
 */
package com.syleno.enduser.ui.screens.product_services.protector.vehicles_list

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.service.protector.ProtectorVehicleServices
import com.syleno.enduser.network.requests.services.protector.ProtectorVehicleServicesReq
import com.syleno.enduser.repository.services.ProtectorRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericState
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The vehicles with Protector, each with its services, narrowed by the registration typed; the one
 * picked is kept here for the services screen.
 */
@HiltViewModel
class ProtectorVehiclePickerViewModel @Inject constructor(
    private val protectorRepository: ProtectorRepository
) : BaseViewModel() {

    val vehiclesLiveData = MutableLiveData<List<ProtectorVehicleVM>>()
    /**
     * Only loadVehicles sets this. While it is true, the rows are a single error card whatever the
     * list holds.
     */
    private val loadFailed = MutableStateFlow(false)
    private val searchText = MutableStateFlow("")
    val isLoading = MutableStateFlow(false)

    /** The vehicle picked, read by the services screen. */
    var protectorVehicle: ProtectorVehicleVM? = null
    val protectorVehicleVM: ProtectorVehicleVM? get() = protectorVehicle

    val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) { searchText.value = s?.toString().orEmpty().trim() }
    }

    /** The list's rows: the matching vehicles, or a card saying there are none or they could not load. */
    val vehicleItems: StateFlow<List<Any>> = combine(vehiclesLiveData.asFlow(), searchText, loadFailed) { vehicles, text, failed ->
        val matching = vehicles.filter { it.protectorVehicle.registration.contains(text, ignoreCase = true) }
        when {
            // A failure outranks the search, so the error card shows even with empty text. Until
            // vehiclesLiveData first holds a value, combine emits nothing and the rows stay the
            // initial empty list, so no card shows while the first load runs.
            failed -> listOf(GenericStateCard(state = GenericState.Error))
            // Example: registrations AB12 and CD34 with the text "xy" leave nothing matching, so
            // one NoData card shows. An empty loaded list gives the same card.
            matching.isEmpty() -> listOf(GenericStateCard(state = GenericState.NoData))
            else -> matching
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    init {
        loadVehicles()
    }

    fun loadVehicles() {
        viewModelScope.launch {
            isLoading.value = true
            try {
                // Services are fetched one vehicle after another inside the map. If any single
                // call throws, the whole load fails and no vehicle is shown.
                val vehicles = protectorRepository.getVehicles().map { vehicle ->
                    ProtectorVehicleVM(vehicle, protectorRepository.getVehicleServices(ProtectorVehicleServicesReq(vehicle.vehicleId))
                        .map { ProtectorVehicleServices(it.id, it.designation) })
                }
                // The flag is cleared before the new list is set, so the error card is gone by the
                // time the new rows arrive.
                loadFailed.value = false
                vehiclesLiveData.value = vehicles
            } catch (e: Throwable) {
                loadFailed.value = true
                // Setting an empty list gives combine a value to emit, so the error card shows
                // even when the very first load fails.
                vehiclesLiveData.value = emptyList()
                sendErrorMessage(e)
            } finally {
                isLoading.value = false
            }
        }
    }
}
