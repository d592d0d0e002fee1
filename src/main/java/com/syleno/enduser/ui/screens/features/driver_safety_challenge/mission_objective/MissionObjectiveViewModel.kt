package com.syleno.enduser.ui.screens.features.driver_safety_challenge.mission_objective

import androidx.lifecycle.ViewModel
import com.syleno.enduser.network.apimodel.challenge.ChallengeOngoingEventsResponse.Mission.MissionObjective.Tip
import kotlinx.coroutines.flow.MutableStateFlow

/** A mission's title, objective and tips, as its objective sheet shows them. */
data class MissionObjectiveState(
    val title: String = "",
    val desc: String = "",
    val tips: List<Tip> = emptyList()
)

/** Holds the mission objective sheet's content. */
class MissionObjectiveViewModel : ViewModel() {
    val state = MutableStateFlow(MissionObjectiveState())
}
