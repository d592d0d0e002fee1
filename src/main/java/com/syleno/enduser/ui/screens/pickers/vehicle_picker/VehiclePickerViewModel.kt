package com.syleno.enduser.ui.screens.pickers.vehicle_picker

import android.text.Editable
import android.text.TextWatcher
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * Picks one of the fleet's vehicles: lists those whose registration holds the search text (a search that
 * matches none lists one [GenericStateCard] holding the text) and keeps the vehicle picked.
 */
@HiltViewModel
class VehiclePickerViewModel @Inject constructor() : BaseViewModel() {

    private val query = MutableStateFlow("")

    /** The rows to show: a [VehicleVM] per matching vehicle, or the no-match card. */
    val vehicles = query.map { text ->
        val matches = DataHelper.instance.getFleetListModel()?.fleetlist.orEmpty()
            .filter { it.registration.orEmpty().contains(text.trim(), ignoreCase = true) }
        if (matches.isEmpty() && text.isNotBlank()) listOf(GenericStateCard(text)) else matches.map { VehicleVM(it) }
    }

    private val _selectedFleet = MutableStateFlow<FleetList?>(null)

    /** The vehicle picked; null until one is. */
    val selectedFleet: StateFlow<FleetList?> = _selectedFleet

    private val _fleetSelection = MutableSharedFlow<FleetList>(extraBufferCapacity = 1)

    /** Each pick, as it is made. */
    val fleetSelection: SharedFlow<FleetList> = _fleetSelection

    /** Sets the search text as it is typed. */
    val filterTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = search(s?.toString().orEmpty())
    }

    fun search(text: String) {
        query.value = text
    }

    fun clearSearchQuery() = search("")

    fun selectVehicle(vehicle: VehicleVM) {
        _selectedFleet.value = vehicle.fleet
        _fleetSelection.tryEmit(vehicle.fleet)
    }

    private var marked: VehicleVM? = null
    private var closing = false

    private val _eventFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Each time the picker is done and closes (once until [resetClosingLockIfNeeded]). */
    val eventFlow: SharedFlow<Unit> = _eventFlow

    /** A tap on a row marks its vehicle; [handleVehicleSelection] picks it. */
    fun onVehicleClicked(position: Int, vehicle: VehicleVM, action: VehicleClickAction) {
        marked = vehicle
    }

    fun clearCurrentCoordinate() {
        marked = null
    }

    /** Picks the vehicle marked, if any, and closes the picker. */
    fun handleVehicleSelection() {
        marked?.let(::selectVehicle)
        handleGoBack()
    }

    fun handleGoBack() {
        if (closing) return
        closing = true
        _eventFlow.tryEmit(Unit)
    }

    /** The picker shows again: it may close once more. */
    fun resetClosingLockIfNeeded() {
        closing = false
    }

    /** A tap on the no-match card clears the search, listing every vehicle again. */
    fun onGenericStateClicked(position: Int, card: GenericStateCard, action: GenericCardStateClickAction) = clearSearchQuery()
}
