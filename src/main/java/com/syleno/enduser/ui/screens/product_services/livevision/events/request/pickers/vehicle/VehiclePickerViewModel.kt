package com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.vehicle

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.repository.FleetListRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericState
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.FilterTextWatcher
import com.syleno.fleet.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The footage request's vehicle picker: the fleet's vehicles (narrowed by the filter text), the one
 * ticked, and the one picked ([selectedVehicle]) once Select is tapped.
 */
@HiltViewModel
class VehiclePickerViewModel @Inject constructor(
    private val fleetListRepository: FleetListRepository
) : BaseViewModel() {

    /** The fleet's vehicles as they arrive. */
    val vehicles = MutableLiveData<ResultState<List<VehicleVM>>?>()

    /** The vehicle the footage request is for; null until one is picked. */
    val selectedVehicle = MutableStateFlow<VehicleVM?>(null)

    /** The picker's close button: back to the request, nothing picked. */
    val targetFleetProductClicked: StateFlow<FleetProductClick> =
        MutableStateFlow(FleetProductClick { navigate(R.id.action_close_vehicle_picker) })

    private val allVehicles = MutableStateFlow<List<VehicleVM>?>(null)
    private val filterText = MutableStateFlow("")
    private val ticked = MutableStateFlow<Long?>(null)

    /** The picker's rows: the vehicles that hold the filter text, or a state card. */
    val state: StateFlow<List<Any>> = combine(allVehicles, filterText, ticked) { all, text, ticked ->
        val shown = all.orEmpty().filter { it.registration.contains(text.trim(), ignoreCase = true) }
            .map { it.copy(selected = it.id == ticked) }
        if (all != null && shown.isEmpty()) listOf(GenericStateCard(state = if (all.isEmpty()) GenericState.Error else GenericState.NoData))
        else shown
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val filterTextWatcher = FilterTextWatcher { filterText.value = it }

    init {
        loadVehicles()
    }

    /** Runs [onSuccess] with a result's data; an error shows. */
    fun <T> ResultState<T>.handleResultState(onSuccess: (T) -> Unit) {
        when (this) {
            is ResultState.Success -> onSuccess(data)
            is ResultState.Error -> sendErrorMessage(error)
        }
    }

    /** Offers [list] in the picker. */
    fun updateItem(list: List<VehicleVM>) {
        allVehicles.value = list
    }

    fun onVehicleClicked(position: Int, vehicle: VehicleVM, action: VehicleClickAction) {
        ticked.value = vehicle.id
    }

    fun onGenericStateClicked(position: Int, card: GenericStateCard, action: GenericCardStateClickAction) {
        if (action == GenericCardStateClickAction.Reload) loadVehicles(fetch = true)
    }

    /** Picks the ticked vehicle for the request and goes back to it. */
    fun onSelectVehicles() {
        val id = ticked.value ?: return
        selectedVehicle.value = allVehicles.value?.find { it.id == id }
        navigate(R.id.action_close_vehicle_picker)
    }

    /** Empties the focused filter field (the list shows every vehicle again) and closes the keyboard. */
    fun clearFilterAndKeyboard(view: View) {
        (view.rootView.findFocus() as? EditText)?.apply {
            setText("")
            clearFocus()
        }
        filterText.value = ""
        view.context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Forgets the vehicle picked, for the next request. */
    fun clearSelection() {
        selectedVehicle.value = null
        ticked.value = null
    }

    private fun loadVehicles(fetch: Boolean = DataHelper.instance.getFleetListModel() == null) {
        viewModelScope.launch {
            vehicles.value = try {
                val fleet = if (fetch) fleetListRepository.fetchFleetList() else DataHelper.instance.getFleetListModel()
                ResultState.Success(fleet?.fleetlist.orEmpty().mapNotNull { v -> v.id?.let { VehicleVM(it, v.registration.orEmpty()) } })
            } catch (e: Throwable) {
                ResultState.Error(e)
            }
        }
    }
}
