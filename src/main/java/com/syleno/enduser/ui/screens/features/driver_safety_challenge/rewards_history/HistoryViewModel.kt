package com.syleno.enduser.ui.screens.features.driver_safety_challenge.rewards_history

import com.syleno.enduser.network.apimodel.challenge.ChallengeRewardsHistoryResponse
import com.syleno.enduser.ui.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The rewards history screen's list: the prizes won, or null while they load. */
class HistoryViewModel : BaseViewModel() {

    private val _rewards = MutableStateFlow<List<ChallengeRewardsHistoryResponse>?>(null)
    val rewards: StateFlow<List<ChallengeRewardsHistoryResponse>?> = _rewards

    fun onRewards(rewards: List<ChallengeRewardsHistoryResponse>?) {
        _rewards.value = rewards
    }
}
