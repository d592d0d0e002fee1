package com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_vehicle_picker

import androidx.lifecycle.viewModelScope
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericState
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsFilters
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.FilterTextWatcher
import com.syleno.fleet.R
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The vehicles filter: the fleet's vehicles (narrowed by the filter text) and the ones ticked, which
 * Select hands to the events list.
 */
@HiltViewModel
class MultipleVehiclePickerViewModel @Inject constructor(
    private val filters: VisionEventsFilters
) : BaseViewModel() {

    private val filterText = MutableStateFlow("")
    private val checked = MutableStateFlow<Set<Long>>(emptySet())

    private val uiState: StateFlow<VehicleUiState> = combine(filterText, checked) { text, checked ->
        val rows = vehicles().filter { it.registration.contains(text.trim(), ignoreCase = true) }
            .map { MultipleVehiclePickerRow(it, it.device_id in checked) }
        VehicleUiState(rows.ifEmpty { listOf(GenericStateCard(state = GenericState.NoData)) })
    }.stateIn(viewModelScope, SharingStarted.Eagerly, VehicleUiState())

    /** Asks the screen to empty its filter field. */
    val clearFilterEvent = SingleLiveEvent<Unit>()

    val filterTextWatcher = FilterTextWatcher { filterText.value = it }

    init {
        // The ticks follow the list's filter, e.g. when the list clears it.
        viewModelScope.launch {
            filters.selectedVehicles.collect { picked -> checked.value = picked?.map { it.device_id }?.toSet().orEmpty() }
        }
    }

    /** Hands each state of the filter to [block]. */
    suspend infix fun collectUiState(block: (VehicleUiState) -> Unit): Nothing = uiState.collect { block(it) }

    fun accept(event: VehicleUiEvent) {
        when (event) {
            is VehicleUiEvent.OnItemClicked -> checked.value = checked.value.let {
                if (event.vehicle.device_id in it) it - event.vehicle.device_id else it + event.vehicle.device_id
            }
            VehicleUiEvent.OnClearClicked -> checked.value = emptySet()
            VehicleUiEvent.OnFilterClearClicked -> {
                filterText.value = ""
                clearFilterEvent.setValue(Unit)
            }
            VehicleUiEvent.OnSelectClicked -> {
                filters.selectedVehicles.value = vehicles().filter { it.device_id in checked.value }.ifEmpty { null }
                // The next opening shows every row again.
                filterText.value = ""
                navigate(R.id.action_close_picker)
            }
        }
    }

    /** Empties the filter text if there is one (then calls [onConsumed] and returns true); else false. */
    fun invokeOnBackClicked(onConsumed: () -> Unit): Boolean {
        if (filterText.value.isEmpty()) return false
        accept(VehicleUiEvent.OnFilterClearClicked)
        onConsumed()
        return true
    }

    /** The fleet's vehicles, from the fleet list the app keeps. */
    private fun vehicles(): List<MultipleVehiclePickerItem> =
        DataHelper.instance.getFleetListModel()?.fleetlist.orEmpty().mapNotNull { v ->
            v.id?.let { MultipleVehiclePickerItem(it, v.registration.orEmpty()) }
        }
}
