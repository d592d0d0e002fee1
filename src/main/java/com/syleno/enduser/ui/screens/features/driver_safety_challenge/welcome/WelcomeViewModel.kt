package com.syleno.enduser.ui.screens.features.driver_safety_challenge.welcome

import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.apimodel.challenge.ChallengeSpinTheWheelResponse
import com.syleno.enduser.network.requests.driver_safety_challenge.SpinTheWheelReq
import com.syleno.enduser.repository.DriverSafetyChallengeRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** What the user does on the challenge's welcome screen. */
sealed class WelcomeEvent {
    data class OnAgreeClicked(val isAgreed: Boolean) : WelcomeEvent()
    object OnAgreePolicyClicked : WelcomeEvent()
    object OnJoinClicked : WelcomeEvent()
}

/** Where the welcome screen goes next. */
sealed class WelcomeScreenNav {
    /** The lucky wheel, which lands on [prize]: the joining prize. */
    data class PrizeScreen(val prize: ChallengeSpinTheWheelResponse) : WelcomeScreenNav()
}

/** Whether the user has agreed to the challenge's policy. */
data class WelcomeState(val isAgreed: Boolean = false)

/** A move the welcome screen makes once. */
data class WelcomeData(val screen: WelcomeScreenNav)

/**
 * Joins the challenge once the user has agreed to its policy: the server keeps the user as joined, and
 * the first running event's wheel gives the joining prize.
 */
@HiltViewModel
class WelcomeViewModel @Inject constructor(
    private val repository: DriverSafetyChallengeRepository
) : BaseViewModel() {

    private val _state = MutableStateFlow(WelcomeState())
    val state: StateFlow<WelcomeState> = _state

    private val _data = MutableSharedFlow<WelcomeData>(extraBufferCapacity = 1)
    val data: SharedFlow<WelcomeData> = _data

    fun onHandleEvent(event: WelcomeEvent) {
        when (event) {
            is WelcomeEvent.OnAgreeClicked -> _state.update { it.copy(isAgreed = event.isAgreed) }
            WelcomeEvent.OnAgreePolicyClicked -> navigate(R.id.action_challengeWelcomeFragment_to_campaignRulesFragment)
            WelcomeEvent.OnJoinClicked -> if (_state.value.isAgreed) join()
        }
    }

    private fun join() = viewModelScope.launch {
        showProgressDialog()
        try {
            repository.acceptChallenge()
            val event = repository.getOngoingEvents().first()
            val prize = repository.spinTheWheel(SpinTheWheelReq(event.eventId ?: 0))
            // hidden before the move: this screen, which shows the progress, goes away with it
            hideProgressDialog()
            _data.emit(WelcomeData(WelcomeScreenNav.PrizeScreen(prize)))
        } catch (e: Throwable) {
            hideProgressDialog()
            sendErrorMessage(e)
        }
    }
}
