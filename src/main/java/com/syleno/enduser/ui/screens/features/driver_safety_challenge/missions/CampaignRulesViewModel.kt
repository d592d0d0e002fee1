package com.syleno.enduser.ui.screens.features.driver_safety_challenge.missions

import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.apimodel.challenge.ChallengeOngoingEventsResponse
import com.syleno.enduser.repository.DriverSafetyChallengeRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.DriverSafetyChallengeState
import com.syleno.fleet.R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** A mission as the missions list shows it, with the event it belongs to. */
data class MissionPair(
    val event: ChallengeOngoingEventsResponse,
    val mission: ChallengeOngoingEventsResponse.Mission
)

/** What a tap on a mission asks for. */
enum class MissionsClickAction { Open }

/**
 * The challenge's first running event as the missions and rules screens show it: its missions with their
 * progress, the time left until it ends and its rules; a mission's objective and the rules open from here.
 */
@HiltViewModel
class CampaignRulesViewModel @Inject constructor(
    private val repository: DriverSafetyChallengeRepository,
    @ApplicationContext private val context: Context
) : BaseViewModel() {

    private val _missions = MutableStateFlow<List<MissionPair>>(emptyList())
    val missions: StateFlow<List<MissionPair>> = _missions

    private val _timer = MutableStateFlow("")

    /** The time left until the event ends, e.g. "3d 4h"; empty without an end. */
    val timer: StateFlow<String> = _timer

    private val _rules = MutableStateFlow<List<String>>(emptyList())

    /** The event's objective, then its rules. */
    val rules: StateFlow<List<String>> = _rules

    fun onChallengeStateChanged(state: DriverSafetyChallengeState) {
        state.events?.let(::show)
    }

    /** Loads the running events again. */
    fun refreshMissions() {
        viewModelScope.launch {
            try {
                show(repository.getOngoingEvents())
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
        }
    }

    fun onMoreClick() = navigate(R.id.action_challengeMissionsFragment_to_campaignRulesFragment)

    fun onMissionClick(item: MissionPair) = navigate(
        R.id.action_challengeMissionsFragment_to_missionObjectiveFragment,
        "missionTitle" to item.mission.missionDesignation,
        "missionObjective" to item.mission.missionObjective
    )

    /** Shares an invitation to the challenge. */
    fun onInviteFriendClick() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.challenge_invite_text, _missions.value.firstOrNull()?.event?.eventDesignation.orEmpty()))
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun show(events: List<ChallengeOngoingEventsResponse>) {
        val event = events.firstOrNull()
        _missions.value = event?.missions.orEmpty().map { MissionPair(event!!, it) }
        _rules.value = listOfNotNull(event?.eventRules?.objective) + event?.eventRules?.rules.orEmpty().filterNotNull()
        _timer.value = event?.eventEnd?.let { end ->
            val left = Duration.between(LocalDateTime.now(), LocalDateTime.parse(end, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
            if (left.isNegative) "" else "${left.toDays()}d ${left.toHoursPart()}h"
        }.orEmpty()
    }
}
