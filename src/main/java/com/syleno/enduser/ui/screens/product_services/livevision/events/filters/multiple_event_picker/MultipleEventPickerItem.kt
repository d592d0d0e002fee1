package com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_event_picker

/** An event type picked in the events filter. */
data class MultipleEventPickerItem(val id: Int, val name: String)

/** An event type's row in the events filter. */
data class VisionSingleItemCard(val id: Int, val name: String)

/** What a tap on an event type's row asks for. */
enum class EventTypeClickAction { RowClicked }

/**
 * The events filter's state: its rows ([VisionSingleItemCard]s, or a state card), the ids ticked, and
 * whether a drawer of the screen's filters shows.
 */
data class EventTypesUiState(
    val list: List<Any> = emptyList(),
    val checkedIds: Set<Int> = emptySet(),
    val isVehicleDrawerVisible: Boolean = false,
    val isEventDrawerVisible: Boolean = false
)

/** What the user does on the events filter. */
sealed class EventTypesUiEvent {
    object OnSelectClicked : EventTypesUiEvent()
    class OnClearClicked(val ids: List<Int>) : EventTypesUiEvent()
    object OnManualItemAddClicked : EventTypesUiEvent()
    object OnFilterClearClicked : EventTypesUiEvent()
    class OnItemClicked(val item: VisionSingleItemCard) : EventTypesUiEvent()
    object OnReloadClicked : EventTypesUiEvent()
}
