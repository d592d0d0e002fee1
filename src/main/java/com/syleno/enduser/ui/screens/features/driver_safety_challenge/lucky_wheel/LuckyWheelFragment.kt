/*
 * Reads the won prize from its arguments, and on a tap rotates the wheel image, then shows the
 * prize's name and moves to the prize screen with the same prize.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.lucky_wheel

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.syleno.enduser.databinding.FragmentLuckyWheelBinding
import com.syleno.enduser.network.apimodel.challenge.ChallengeSpinTheWheelResponse
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.prize.ChallengePrizeViewModel
import com.syleno.fleet.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * The lucky wheel: a spin turns the wheel and stops on the prize the server gave ([ARGS_LUCKY_WHEEL]),
 * then the prize screen shows it.
 */
@AndroidEntryPoint(BaseFragment2::class)
class LuckyWheelFragment : Hilt_LuckyWheelFragment<FragmentLuckyWheelBinding>() {

    companion object {
        const val ARGS_LUCKY_WHEEL = "args_lucky_wheel"
        /**
         * Length of one spin animation, in milliseconds.
         */
        private const val SPIN_MS = 2000L
    }

    override val viewModel: BaseViewModel? = null

    /**
     * Read again from the arguments at each access; null when the argument is missing.
     */
    private val prize: ChallengeSpinTheWheelResponse?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments?.getParcelable(ARGS_LUCKY_WHEEL, ChallengeSpinTheWheelResponse::class.java)
        else @Suppress("DEPRECATION") arguments?.getParcelable(ARGS_LUCKY_WHEEL)

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentLuckyWheelBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        binding.btnSpin.setOnClickListener {
            // Disabled for good, so a second tap cannot start another rotation and a second
            // navigation.
            binding.btnSpin.isEnabled = false
            // The rotation is five full turns plus 45 degrees per icon code: code 3 gives 1800 +
            // 135 = 1935 degrees over 2000 ms, and a null prize gives exactly 1800.
            binding.imgWheel.animate().rotationBy(360f * 5 + 45f * (prize?.prizeIconCode ?: 0)).setDuration(SPIN_MS).withEndAction {
                binding.txtWonPrize.text = getString(R.string.challenge_you_won, prize?.prizeDesignation.orEmpty())
                binding.txtWonPrize.isVisible = true
                // The prize goes under ChallengePrizeViewModel.ARG_PRIZE, the key that view model
                // reads from its SavedStateHandle.
                findNavController().navigate(
                    R.id.action_luckyWheelFragment_to_challengePrizeFragment,
                    bundleOf(ChallengePrizeViewModel.ARG_PRIZE to prize)
                )
            }
        }
    }
}
