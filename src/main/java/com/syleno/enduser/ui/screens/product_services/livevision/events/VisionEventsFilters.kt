package com.syleno.enduser.ui.screens.product_services.livevision.events

import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_event_picker.MultipleEventPickerItem
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_vehicle_picker.MultipleVehiclePickerItem
import dagger.hilt.android.scopes.ActivityRetainedScoped
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

/** The times (epoch seconds) whose events are listed. */
data class EventsTime(val from: Long, val until: Long)

/**
 * The vision events screen's filters, shared by its list and its pickers: the event types picked
 * (and the manual events' text), the vehicles picked and the times listed. Null: no filter.
 */
@ActivityRetainedScoped
class VisionEventsFilters @Inject constructor() {

    val selectedEvents = MutableStateFlow<List<MultipleEventPickerItem>?>(null)

    /** The manual events' text (blank: every manual event); null when manual events are not picked. */
    val selectedEventsText = MutableStateFlow<String?>(null)

    val selectedVehicles = MutableStateFlow<List<MultipleVehiclePickerItem>?>(null)

    /** The last 30 days, today included. */
    val time = MutableStateFlow(
        LocalDate.now().let { today ->
            val zone = ZoneId.systemDefault()
            EventsTime(
                today.minusDays(DAYS_LISTED - 1).atStartOfDay(zone).toEpochSecond(),
                today.plusDays(1).atStartOfDay(zone).toEpochSecond() - 1
            )
        }
    )

    private companion object {
        const val DAYS_LISTED = 30L
    }
}
