/*
 * Shows the prize won in the driver safety challenge and turns system back, close, rewards history
 * and share taps into PrizeEvent values for ChallengePrizeViewModel. The button handlers are set
 * in onCreateView. onCreated then starts a coroutine on the view lifecycle that writes the view
 * model's prize flow into the two text views while the view is started.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.prize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.databinding.FragmentChallengePrizeBinding
import com.syleno.enduser.ui.base.BaseFragment2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.syleno.fleet.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment2::class)
class ChallengePrizeFragment : Hilt_ChallengePrizeFragment<FragmentChallengePrizeBinding>() {

    /**
     * The delegate is kept in its own field so the overridden viewModel property can delegate to
     * it; viewModels() scopes the instance to this fragment.
     */
    private val viewModelDelegate = viewModels<ChallengePrizeViewModel>()
    override val viewModel: ChallengePrizeViewModel by viewModelDelegate

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): FragmentChallengePrizeBinding =
        FragmentChallengePrizeBinding.inflate(inflater, null, false)

    override fun onCreateView() {
        // Passing the fragment as owner ties the callback to its lifecycle, so it is removed on
        // destroy; back and close both send the same GoBack event.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            viewModel.obtainEvent(PrizeEvent.GoBack)
        }
        binding.btnClose.setOnClickListener {
            viewModel.obtainEvent(PrizeEvent.GoBack)
        }
        binding.btnRewardsHistory.setOnClickListener {
            viewModel.obtainEvent(PrizeEvent.ShowRewardsHistory)
        }
        binding.btnShare.setOnClickListener {
            viewModel.obtainEvent(PrizeEvent.Share)
        }
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Using the view lifecycle cancels collection when the view is destroyed, so no late prize
        // is written into a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            observeChallengePrize(viewLifecycleOwner)
        }
    }

    /** Shows the prize won and its code while [owner] is started. */
    private suspend fun observeChallengePrize(owner: LifecycleOwner) {
        // repeatOnLifecycle restarts collection on each start, cancels it on stop, and suspends
        // until the view lifecycle is destroyed.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.prize.collect { prize ->
                binding.txtPrize.text = prize?.prizeDesignation
                // A null prize gives an empty code through orEmpty, so the formatted label still
                // shows with no code while txtPrize is cleared.
                binding.txtPrizeCode.text = getString(R.string.challenge_prize_code, prize?.prizeCode.orEmpty())
            }
        }
    }
}
