package com.syleno.enduser.ui.screens.features.carbon_footprint.my_carbon_footprint

import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.apimodel.esg.Data
import com.syleno.enduser.network.requests.esg.EsgDataReq
import com.syleno.enduser.repository.EsgRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import ct.utils.SingleLiveEvent
import ct.utils.strings.StringRef
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.TemporalAdjusters
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The carbon footprint screen's state: the period asked for, and its figures once loaded or why not. */
data class MyCarbonFootprintUiState(
    val intent: MyCarbonFootprintUiIntent? = null,
    val from: LocalDate? = null,
    val loading: Boolean = false,
    val days: List<Data> = emptyList(),
    val co2Total: Double = 0.0,
    val fuelTotal: Double = 0.0,
    val fuelUnit: String = "",
    val message: StringRef? = null
)

/**
 * Loads the CO2 and fuel of a vehicle, or of the whole fleet, day by day over the period the screen
 * asks for; a custom period must not start after today.
 */
@HiltViewModel
class MyCarbonFootprintViewModel @Inject constructor(
    private val esgRepository: EsgRepository
) : BaseViewModel() {

    private val _uiState = MutableStateFlow(MyCarbonFootprintUiState())
    val uiState: StateFlow<MyCarbonFootprintUiState> = _uiState

    private var loadJob: Job? = null

    /** Intents to run again: a reload asks for the last period once more. */
    val events = SingleLiveEvent<MyCarbonFootprintUiIntent>()

    private val _searchResults = MutableStateFlow("")

    /** The text whose matching vehicles are listed, at each change. */
    val searchResults: StateFlow<String> = _searchResults

    init {
        // The screen opens on the whole fleet's week.
        dispatch(MyCarbonFootprintUiIntent.SelectWeek(null))
    }

    fun search(text: String) {
        _searchResults.value = text
    }

    /** Asks for the last period again. */
    fun reload() {
        _uiState.value.intent?.let { events.setValue(it) }
    }

    fun dispatch(intent: MyCarbonFootprintUiIntent) {
        val today = LocalDate.now()
        val from = when (intent) {
            is MyCarbonFootprintUiIntent.SelectWeek -> today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            is MyCarbonFootprintUiIntent.SelectMonth -> today.withDayOfMonth(1)
            is MyCarbonFootprintUiIntent.SelectYear -> today.withDayOfYear(1)
            is MyCarbonFootprintUiIntent.SelectCustom -> Instant.ofEpochMilli(intent.selection).atZone(ZoneOffset.UTC).toLocalDate()
        }
        if (from.isAfter(today)) {
            _uiState.value = _uiState.value.copy(message = R3.b(R.string.cfp_future_date, null))
            return
        }
        _uiState.value = MyCarbonFootprintUiState(intent = intent, from = from, loading = true)
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.value = try {
                val res = esgRepository.getEsgData(EsgDataReq(today.toString(), from.toString(), intent.fleetId))
                MyCarbonFootprintUiState(
                    intent, from, false, res.data, res.data.sumOf { it.co2 }, res.totals.fuel.total, res.units.fuel,
                    if (res.data.isEmpty()) R3.b(R.string.cfp_no_data, null) else null
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                MyCarbonFootprintUiState(intent, from, message = R3.c(e.message ?: e.toString()))
            }
        }
    }
}
