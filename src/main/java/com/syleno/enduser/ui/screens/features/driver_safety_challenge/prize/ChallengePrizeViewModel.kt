/*
 * Reads the prize just won from the saved state and turns each prize-screen event into a move:
 * back to the missions, on to the prizes won, or a text share of the prize's name.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.prize

import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import com.syleno.enduser.network.apimodel.challenge.ChallengeSpinTheWheelResponse
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** What the user does on the prize screen. */
sealed class PrizeEvent {
    object GoBack : PrizeEvent()
    object ShowRewardsHistory : PrizeEvent()
    object Share : PrizeEvent()
}

/** The prize just won ([ARG_PRIZE]): back leads on to the missions, and it may be shared or looked up among the prizes won. */
@HiltViewModel
class ChallengePrizeViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @ApplicationContext private val context: Context
) : BaseViewModel() {

    companion object {
        /**
         * The same key LuckyWheelFragment uses when it passes the prize, so both must change
         * together.
         */
        const val ARG_PRIZE = "prize"
    }

    /**
     * Read once when the view model is created; null when the argument is absent.
     */
    private val _prize = MutableStateFlow(savedStateHandle.get<ChallengeSpinTheWheelResponse>(ARG_PRIZE))
    val prize: StateFlow<ChallengeSpinTheWheelResponse?> = _prize

    fun obtainEvent(event: PrizeEvent) {
        when (event) {
            // Back is a navigation action to the missions screen, not a pop of the back stack.
            PrizeEvent.GoBack -> navigate(R.id.action_challengePrizeFragment_to_challengeMissionsFragment)
            PrizeEvent.ShowRewardsHistory -> navigate(R.id.action_challengePrizeFragment_to_rewardsHistoryFragment)
            PrizeEvent.Share -> {
                // A missing prize or name gives an empty name in the shared text.
                val text = context.getString(R.string.challenge_share_prize, _prize.value?.prizeDesignation.orEmpty())
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                // The activity is started from the application context, which Android allows only
                // with FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
