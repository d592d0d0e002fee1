/*
 * Lists the prizes a user has won by pairing two view models. The activity-scoped
 * DriverSafetyChallengeViewModel takes back and refresh events and holds the state with the
 * rewards. The fragment-scoped HistoryViewModel receives those rewards through onRewards and
 * exposes them as its rewards flow. Once the view exists, onCreated sets up the adapter and then
 * launches two coroutines. One requests a refresh and forwards each state's rewards to
 * HistoryViewModel. The other collects that flow and switches between the state container and the
 * list.
 */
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
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.DriverSafetyChallengeEvent
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.DriverSafetyChallengeViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.w3
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment2::class)
class RewardsHistoryFragment : Hilt_RewardsHistoryFragment<FragmentRewardsHistoryBinding>() {

    private val historyViewModelDelegate = viewModels<HistoryViewModel>()
    val historyViewModel: HistoryViewModel by historyViewModelDelegate

    /**
     * Returns the same instance as historyViewModel, so the base class and this fragment share one
     * HistoryViewModel.
     */
    override val viewModel: HistoryViewModel
        get() = historyViewModel

    /**
     * activityViewModels shares this instance with other fragments of the activity, so GoBack and
     * RefreshRewards reach the activity-level challenge flow.
     */
    private val challengeViewModelDelegate = activityViewModels<DriverSafetyChallengeViewModel>()
    private val challengeViewModel: DriverSafetyChallengeViewModel by challengeViewModelDelegate

    /**
     * Assigned in onCreated before either collector is launched, so submitList finds it.
     */
    var rewardsAdapter: RewardsAdapter? = null

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): FragmentRewardsHistoryBinding =
        FragmentRewardsHistoryBinding.inflate(inflater, null, false)

    override fun onCreateView() {
        // Toolbar navigation sends GoBack to the challenge view model, the same path as the system
        // back callback below.
        initToolbar(toolbar = binding.toolbar) {
            challengeViewModel.obtainEvent(DriverSafetyChallengeEvent.GoBack)
        }
        binding.layoutRewards.txtPastRewards.text =
            w3.b(R3.b(R.string.global_all_past_rewards, null).getString(resources))
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            challengeViewModel.obtainEvent(DriverSafetyChallengeEvent.GoBack)
        }
        binding.layoutRewards.btnRefresh.setOnClickListener {
            challengeViewModel.obtainEvent(DriverSafetyChallengeEvent.RefreshRewards)
        }

        val rewardList = binding.layoutRewards.rewardList
        (rewardList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val adapter = RewardsAdapter()
        rewardsAdapter = adapter
        rewardList.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            observeRewards(viewLifecycleOwner)
        }
        // Each observer needs its own coroutine, because repeatOnLifecycle suspends until the view
        // is destroyed and a second call in the same coroutine would never run.
        viewLifecycleOwner.lifecycleScope.launch {
            observeHistory(viewLifecycleOwner)
        }
    }

    /**
     * observeHistory calls this only for an empty reward list; it leaves the visibility of the
     * list and the state container unchanged.
     */
    fun applyListStyling() {
        H3.c(binding.layoutRewards.rewardList, null)
        H3.f(binding.layoutRewards.containerRewardsState, null)
    }

    /**
     * Runs on every non-null rewards emission, before the empty or non-empty branch is chosen.
     */
    fun stopStateAnimation() {
        H3.c(binding.layoutRewards.imgLogo, null)
        binding.layoutRewards.imgRewardsState.clearAnimation()
    }

    /** Loads the prizes won afresh and hands them to the list while [owner] is started. */
    private suspend fun observeRewards(owner: LifecycleOwner) {
        // Sent once per view creation, before collection starts; it is not repeated when the
        // lifecycle restarts.
        challengeViewModel.obtainEvent(DriverSafetyChallengeEvent.RefreshRewards)
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Every challenge state emission pushes its rewards into HistoryViewModel, which the
            // second collector then renders.
            challengeViewModel.state.collect { historyViewModel.onRewards(it.rewards) }
        }
    }

    /** Lists the prizes won, or says that there are none yet, while [owner] is started. */
    private suspend fun observeHistory(owner: LifecycleOwner) {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            historyViewModel.rewards.collect { rewards ->
                rewards ?: return@collect
                stopStateAnimation()
                // An empty list goes to applyListStyling. A list of three rewards hides the state
                // container, shows the list and hands all three to the adapter.
                if (rewards.isEmpty()) {
                    applyListStyling()
                } else {
                    binding.layoutRewards.containerRewardsState.isVisible = false
                    binding.layoutRewards.rewardList.isVisible = true
                    rewardsAdapter?.submitList(rewards)
                }
            }
        }
    }
}
