package com.syleno.enduser.ui.screens.features.driver_safety_challenge.rewards_history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syleno.enduser.databinding.FragmentRewardsHistoryBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.components.views.vehicle_search.VehicleSearchAdapter
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.DriverSafetyChallengeEvent
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.DriverSafetyChallengeViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.w3
import kotlinx.coroutines.launch

class RewardsHistoryFragment : BaseFragment2<FragmentRewardsHistoryBinding>() {

    private val historyViewModelDelegate = viewModels<HistoryViewModel>()
    val historyViewModel: HistoryViewModel by historyViewModelDelegate

    override val viewModel: HistoryViewModel
        get() = historyViewModel

    /**
     * Activity-scoped, so this instance is shared with the other challenge screens. Back and
     * refresh are sent here rather than to the history model so the shared flow handles them.
     */
    private val challengeViewModelDelegate = activityViewModels<DriverSafetyChallengeViewModel>()
    private val challengeViewModel: DriverSafetyChallengeViewModel by challengeViewModelDelegate

    var rewardsAdapter: VehicleSearchAdapter? = null

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): FragmentRewardsHistoryBinding =
        FragmentRewardsHistoryBinding.inflate(inflater, null, false)

    override fun onCreateView() {
        initToolbar(toolbar = binding.toolbar) {
            challengeViewModel.obtainEvent(DriverSafetyChallengeEvent.GoBack)
        }
        binding.layoutRewards.txtPastRewards.text =
            w3.b(R3.b(R.string.global_all_past_rewards, null).getString(resources))
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Tied to this fragment's lifecycle, so the callback goes away with it. System back then
        // matches the toolbar's back action.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            challengeViewModel.obtainEvent(DriverSafetyChallengeEvent.GoBack)
        }
        binding.layoutRewards.btnRefresh.setOnClickListener {
            challengeViewModel.obtainEvent(DriverSafetyChallengeEvent.RefreshRewards)
        }

        val rewardList = binding.layoutRewards.rewardList
        (rewardList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val adapter = VehicleSearchAdapter(5)
        // Kept in a property so code outside this method can reach the adapter bound to the list.
        rewardsAdapter = adapter
        rewardList.adapter = adapter

        // Each observer runs in its own coroutine. If either one suspends for as long as it
        // collects, running them in sequence would keep the second from ever starting.
        viewLifecycleOwner.lifecycleScope.launch {
            observeRewards(viewLifecycleOwner)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            observeHistory(viewLifecycleOwner)
        }
    }

    fun applyListStyling() {
        H3.c(binding.layoutRewards.rewardList, null)
        H3.f(binding.layoutRewards.containerRewardsState, null)
    }

    fun stopStateAnimation() {
        H3.c(binding.layoutRewards.imgLogo, null)
        binding.layoutRewards.imgRewardsState.clearAnimation()
    }
}
