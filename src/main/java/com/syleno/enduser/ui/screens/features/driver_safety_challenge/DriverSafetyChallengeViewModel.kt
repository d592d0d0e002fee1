package com.syleno.enduser.ui.screens.features.driver_safety_challenge

import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.apimodel.challenge.ChallengeController
import com.syleno.enduser.network.apimodel.challenge.ChallengeOngoingEventsResponse
import com.syleno.enduser.network.apimodel.challenge.ChallengeRewardsHistoryResponse
import com.syleno.enduser.repository.DriverSafetyChallengeRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** What the challenge screens ask of the challenge: to go back, or to load the prizes won again. */
sealed class DriverSafetyChallengeEvent {
    object GoBack : DriverSafetyChallengeEvent()
    object RefreshRewards : DriverSafetyChallengeEvent()
}

/** The challenge as loaded: its running events (with their missions) and the prizes won; null while loading or after a failure. */
data class DriverSafetyChallengeState(
    val events: List<ChallengeOngoingEventsResponse>? = null,
    val rewards: List<ChallengeRewardsHistoryResponse>? = null
)

/**
 * The driver safety challenge screen's shared state: the challenge it was opened with, its events and
 * the prizes won, loaded when the screen opens.
 */
@HiltViewModel
class DriverSafetyChallengeViewModel @Inject constructor(
    private val repository: DriverSafetyChallengeRepository
) : BaseViewModel() {

    /** The challenge the screen was opened with. */
    var controller = ChallengeController()

    val challenge: ChallengeController get() = controller

    private val _state = MutableStateFlow(DriverSafetyChallengeState())
    val state: StateFlow<DriverSafetyChallengeState> = _state

    private val _back = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Each request to leave the screen shown. */
    val back: SharedFlow<Unit> = _back

    init {
        loadEvents()
        loadRewards()
    }

    fun obtainEvent(event: DriverSafetyChallengeEvent) {
        when (event) {
            DriverSafetyChallengeEvent.GoBack -> _back.tryEmit(Unit)
            DriverSafetyChallengeEvent.RefreshRewards -> loadRewards()
        }
    }

    private fun loadEvents() = viewModelScope.launch {
        try {
            _state.value = _state.value.copy(events = repository.getOngoingEvents())
        } catch (e: Throwable) {
            sendErrorMessage(e)
        }
    }

    private fun loadRewards() = viewModelScope.launch {
        _state.value = _state.value.copy(rewards = null)
        try {
            _state.value = _state.value.copy(rewards = repository.getRewardsHistory())
        } catch (e: Throwable) {
            _state.value = _state.value.copy(rewards = emptyList())
            sendErrorMessage(e)
        }
    }
}
