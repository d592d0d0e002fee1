/*
 * Shows the welcome screen of a driver safety challenge, where the user must tick an agreement box
 * before joining. Texts and the toolbar title are built from the challenge description held by the
 * activity-wide challenge view model. Checkbox changes, the privacy-policy link and the join
 * button become events on the welcome view model. Two view-lifecycle collectors then apply its
 * results: the state flow drives the checkbox, its icon and the join button, and the data flow
 * triggers navigation to the lucky wheel screen.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.welcome

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentChallengeWelcomeBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.DriverSafetyChallengeViewModel
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.lucky_wheel.LuckyWheelFragment
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.w3
import ct.utils.extension.android.LinkClickSpan
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt generates the Hilt_ChallengeWelcomeFragment superclass, which extends the named base class
 * and performs field injection.
 */
@AndroidEntryPoint(BaseFragment2::class)
class ChallengeWelcomeFragment :
    Hilt_ChallengeWelcomeFragment<FragmentChallengeWelcomeBinding>() {

    /**
     * Reads through the lazy delegate, so the view model is created on first access rather than at
     * construction.
     */
    val welcomeViewModel: WelcomeViewModel
        get() = welcomeViewModelLazy.value
    /**
     * The view model belongs to the activity, so it outlives this fragment and is shared with the
     * challenge's other screens.
     */
    private val welcomeViewModelLazy = viewModels<WelcomeViewModel>(
        ownerProducer = { requireActivity() }
    )
    /**
     * Supplies the challenge whose description fills the texts and the toolbar title below.
     */
    private val challengeViewModelLazy = activityViewModels<DriverSafetyChallengeViewModel>()

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentChallengeWelcomeBinding {
        return FragmentChallengeWelcomeBinding.inflate(inflater)
    }

    /**
     * Hands the welcome view model to the base class as this screen's view model.
     */
    override val viewModel: BaseViewModel
        get() = welcomeViewModel

    override fun onCreateView() {
        binding.txtAppSafetyChallenge.text = w3.b(
            R3.b(R.string.challenge_app_challenge, null)
                .withArgs("Acme Motors", challengeViewModelLazy.value.challenge.challenge_desc)
                .getString(resources)
        )
        binding.txtSubTitle.text = w3.b(
            R3.b(R.string.challenge_participate_challenge_desc, null)
                .withArgs(challengeViewModelLazy.value.challenge.challenge_desc)
                .getString(resources)
        )

        initToolbar(
            title = R3.c(w3.b(challengeViewModelLazy.value.challenge.challenge_desc)),
            toolbar = binding.toolbar
        )

        // The checkbox does not update the UI itself; the collector in onCreated applies the
        // resulting state.
        binding.checkAgree.setOnCheckedChangeListener { _, check ->
            welcomeViewModel.onHandleEvent(WelcomeEvent.OnAgreeClicked(check))
        }

        val privacyPolicy = w3.b(R3.b(R.string.global_privacy_policy, null).getString(resources))

        // Each link: text to mark, click action, optional (color resource, text style)
        val links = arrayOf(
            Triple<String, () -> Unit, Pair<Int?, Int?>?>(
                privacyPolicy,
                {
                    // The click does nothing unless the box is ticked, and it is ignored once the
                    // fragment is detached.
                    if (isAdded && welcomeViewModel.state.value.isAgreed) {
                        welcomeViewModel.onHandleEvent(WelcomeEvent.OnAgreePolicyClicked)
                    }
                },
                null
            )
        )

        val agreement = binding.txtAgreement
        // Spans are added to a copy of the layout's text, which then replaces the original.
        val spannable = SpannableString(agreement.text)
        for (link in links) {
            val clickSpan = LinkClickSpan(link)
            // The layout text must contain the link text, otherwise indexOf gives -1 and no valid
            // range exists.
            val start = agreement.text.toString().indexOf(link.first)
            // For example, "Privacy Policy" found at index 15 has length 14, so the span covers 15
            // to 29.
            val end = link.first.length + start
            // With the exclusive flags, text inserted at either edge is not added to the span.
            spannable.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val style = link.third
            if (style != null) {
                style.first?.let { colorRes ->
                    spannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(agreement.context, colorRes)),
                        start,
                        end,
                        0
                    )
                }
                style.second?.let { textStyle ->
                    spannable.setSpan(StyleSpan(textStyle), start, end, 0)
                }
            }
        }
        // Without this movement method, touches on the text are not delivered to its click spans.
        agreement.movementMethod = LinkMovementMethod.getInstance()
        // The spannable buffer type keeps the spans attached when the text is set.
        agreement.setText(spannable, TextView.BufferType.SPANNABLE)

        binding.btnJoin.setOnClickListener {
            welcomeViewModel.onHandleEvent(WelcomeEvent.OnJoinClicked)
        }
    }

    /**
     * Each collector runs only while the view is at least STARTED, stops below that and restarts
     * when it returns.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        val stateOwner = viewLifecycleOwner
        stateOwner.lifecycleScope.launch {
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                welcomeViewModel.state.collect { state ->
                    binding.btnJoin.isEnabled = state.isAgreed
                    // Setting the same value the user just ticked does not fire the change
                    // listener again, so no event loop forms.
                    binding.checkAgree.isChecked = state.isAgreed
                    val resId = if (state.isAgreed) {
                        R.drawable.ic_accept_privacy_policy
                    } else {
                        R.drawable.ic_reject_privacy_policy
                    }
                    binding.checkAgree.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
                }
            }
        }
        val dataOwner = viewLifecycleOwner
        dataOwner.lifecycleScope.launch {
            dataOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The data flow is collected separately from the state flow, so navigation does
                // not depend on state emissions.
                welcomeViewModel.data.collect { data ->
                    val screen = data.screen
                    // Each PrizeScreen emission navigates once, to the wheel fragment's destination,
                    // with the prize passed as its argument.
                    if (screen is WelcomeScreenNav.PrizeScreen) {
                        findNavController().apply {
                            navigate(
                                R.id.luckyWheelFragment,
                                bundleOf(LuckyWheelFragment.ARGS_LUCKY_WHEEL to screen.prize)
                            )
                        }
                    }
                }
            }
        }
    }
}
