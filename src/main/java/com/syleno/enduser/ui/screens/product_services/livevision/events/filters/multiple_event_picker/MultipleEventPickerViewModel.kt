package com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_event_picker

import androidx.lifecycle.viewModelScope
import com.syleno.enduser.repository.VisionEventsRepository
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
 * The events filter: the camera's event types (narrowed by the filter text), the ones ticked and the
 * manual events (with their text), which Select hands to the events list.
 */
@HiltViewModel
class MultipleEventPickerViewModel @Inject constructor(
    private val visionEventsRepository: VisionEventsRepository,
    private val filters: VisionEventsFilters
) : BaseViewModel() {

    /** The event types; null until they have loaded, empty if they could not. */
    private val types = MutableStateFlow<List<VisionSingleItemCard>?>(null)
    private val failed = MutableStateFlow(false)
    private val filterText = MutableStateFlow("")
    private val checked = MutableStateFlow<Set<Int>>(emptySet())
    private var manualPicked = false
    private var manualText = ""

    private val uiState: StateFlow<EventTypesUiState> = combine(types, failed, filterText, checked) { types, failed, text, checked ->
        val shown = types.orEmpty().filter { it.name.contains(text.trim(), ignoreCase = true) }
        EventTypesUiState(
            list = when {
                failed -> listOf(GenericStateCard(state = GenericState.Error))
                types != null && shown.isEmpty() -> listOf(GenericStateCard(state = GenericState.NoData))
                else -> shown
            },
            checkedIds = checked
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, EventTypesUiState())

    /** Asks the screen to empty its filter field. */
    val clearFilterEvent = SingleLiveEvent<Unit>()

    val filterTextWatcher = FilterTextWatcher { filterText.value = it }

    val manualItemTextWatcher = FilterTextWatcher { manualText = it }

    init {
        loadTypes()
        // The ticks follow the list's filter, e.g. when the list clears it.
        viewModelScope.launch {
            filters.selectedEvents.collect { picked -> checked.value = picked?.map { it.id }?.toSet().orEmpty() }
        }
        viewModelScope.launch {
            filters.selectedEventsText.collect { text ->
                manualPicked = text != null
                manualText = text.orEmpty()
            }
        }
    }

    /** Hands each state of the filter to [block]. */
    suspend infix fun collectUiState(block: (EventTypesUiState) -> Unit): Nothing = uiState.collect { block(it) }

    fun currentUi(): EventTypesUiState = uiState.value

    /** The event types the filter text leaves shown. */
    fun getFilteredList(): List<VisionSingleItemCard> = uiState.value.list.filterIsInstance<VisionSingleItemCard>()

    fun accept(event: EventTypesUiEvent) {
        when (event) {
            is EventTypesUiEvent.OnItemClicked -> checked.value = checked.value.let {
                if (event.item.id in it) it - event.item.id else it + event.item.id
            }
            is EventTypesUiEvent.OnClearClicked -> {
                checked.value = checked.value - event.ids.toSet()
                manualPicked = false
            }
            EventTypesUiEvent.OnManualItemAddClicked -> manualPicked = !manualPicked
            EventTypesUiEvent.OnFilterClearClicked -> {
                filterText.value = ""
                clearFilterEvent.setValue(Unit)
            }
            EventTypesUiEvent.OnReloadClicked -> loadTypes()
            EventTypesUiEvent.OnSelectClicked -> {
                val picked = types.value.orEmpty().filter { it.id in checked.value }.map { MultipleEventPickerItem(it.id, it.name) }
                // The text first: the list reads it when the picked types arrive.
                filters.selectedEventsText.value = if (manualPicked) manualText else null
                filters.selectedEvents.value = picked.ifEmpty { null }
                // The next opening shows every row again.
                filterText.value = ""
                navigate(R.id.action_close_picker)
            }
        }
    }

    /** Empties the filter text if there is one (then calls [onConsumed] and returns true); else false. */
    fun invokeOnBackClicked(onConsumed: () -> Unit): Boolean {
        if (filterText.value.isEmpty()) return false
        accept(EventTypesUiEvent.OnFilterClearClicked)
        onConsumed()
        return true
    }

    private fun loadTypes() {
        viewModelScope.launch {
            failed.value = false
            try {
                types.value = visionEventsRepository.getEventTypes().map { VisionSingleItemCard(it.terminalEventTypeId, it.description.orEmpty()) }
            } catch (e: Throwable) {
                failed.value = true
                sendErrorMessage(e)
            }
        }
    }
}
