/*
 * Runs the driver safety challenge missions screen: a toolbar, a progress area and a mission list.
 * Two activity-scoped view models are shared. DriverSafetyChallengeViewModel supplies the
 * challenge and its state flow. CampaignRulesViewModel takes the clicks and state changes, and
 * exposes the missions and timer flows. onCreateView wires the buttons and static texts. onCreated
 * attaches the adapter and starts three collectors tied to the view lifecycle: challenge state
 * goes to the missions view model, whose missions fill the list and whose timer text drives
 * showEndsInText.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.missions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syleno.enduser.databinding.MissionsBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.DriverSafetyChallengeViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.D3
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.w3
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment2::class)
class ChallengeMissionsFragment : Hilt_ChallengeMissionsFragment<MissionsBinding>() {
    private val challengeViewModel by activityViewModels<DriverSafetyChallengeViewModel>()

    val missionsViewModel by activityViewModels<CampaignRulesViewModel>()

    /**
     * The base class receives the missions view model through this property.
     */
    override val viewModel: BaseViewModel get() = missionsViewModel

    lateinit var missionsAdapter: MissionsAdapter

    override fun inflateLayout(inflater: LayoutInflater, group: ViewGroup?): MissionsBinding =
        MissionsBinding.inflate(inflater, null, false)

    override fun onCreateView() {
        initToolbar(toolbar = binding.layoutToolbar.root)

        val binding = binding
        binding.layoutToolbar.btnInviteFriend.setOnClickListener { missionsViewModel.onInviteFriendClick() }
        val missions = binding.layoutMissions
        missions.btnMore.setOnClickListener { missionsViewModel.onMoreClick() }
        // Refresh and try-again both trigger the same refreshMissions call.
        missions.btnRefresh.setOnClickListener { missionsViewModel.refreshMissions() }
        missions.btnTryAgain.setOnClickListener { missionsViewModel.refreshMissions() }

        // The challenge description is read only once, when the view is created, so later changes
        // to it do not update this text.
        this.binding.layoutProgress.txtDescription.text =
            R3.b(R.string.challenge_participate_complete_missions_win, null)
                .withArgs(challengeViewModel.challenge.challenge_desc)
                .getString(resources)
        this.binding.layoutMissions.txtCurrentMissions.text =
            w3.b(R3.b(R.string.global_current_missions, null).getString(resources))
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        val missionList = binding.layoutMissions.missionList
        (missionList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The adapter's callback takes four arguments, and onMissionClick is passed as a function
        // reference that matches them.
        missionsAdapter = MissionsAdapter(::onMissionClick)
        missionList.adapter = missionsAdapter

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each challenge state emission is forwarded to the missions view model while the
                // view is at least STARTED. Collection stops when the view drops below STARTED.
                challengeViewModel.state.collect { missionsViewModel.onChallengeStateChanged(it) }
            }
        }
        val owner1 = viewLifecycleOwner
        owner1.lifecycleScope.launch {
            owner1.repeatOnLifecycle(Lifecycle.State.STARTED) {
                missionsViewModel.missions.collect { missionsAdapter.submitList(it) }
            }
        }
        val owner2 = viewLifecycleOwner
        owner2.lifecycleScope.launch {
            owner2.repeatOnLifecycle(Lifecycle.State.STARTED) {
                missionsViewModel.timer.collect { showEndsInText(it) }
            }
        }
    }

    /**
     * Updates the challenge message area: optional background drawable and color, padding and the text
     * taken from [messageRes].
     */
    fun applyMessageStyle(
        messageRes: Int,
        backgroundDrawable: Int? = null,
        backgroundColor: Int? = null,
    ) {
        val txtMessage = binding.layoutProgress.txtMessage
        backgroundDrawable?.let {
            // If both a drawable and a color are given, the color is applied second and replaces
            // the drawable as the background.
            txtMessage.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), it))
        }
        backgroundColor?.let { txtMessage.setBackgroundColor(ContextCompat.getColor(requireContext(), it)) }
        val horizontal = resources.getDimensionPixelSize(R.dimen.dp_20)
        val vertical = resources.getDimensionPixelSize(R.dimen.dp_15)
        // Relative padding puts the horizontal value at start and end, so it follows right-to-left
        // layouts.
        txtMessage.setPaddingRelative(horizontal, vertical, horizontal, vertical)
        txtMessage.text = getString(messageRes)
    }

    fun onMissionClick(
        adapter: RecyclerView.Adapter<*>,
        position: Int,
        item: MissionPair,
        action: MissionsClickAction,
    ) {
        // Only the item is used. The adapter, position and action are ignored, so every click
        // action leads to the same call.
        missionsViewModel.onMissionClick(item)
    }

    fun hideProgressViews() {
        val progress = binding.layoutProgress
        H3.c(progress.txtMessage, null)
        H3.c(progress.popper, null)
        H3.c(progress.btnAction, null)
    }

    fun showEndsInText(time: String) {
        val txtTimer = binding.layoutProgress.txtTimer
        // An empty time string takes the else branch, and the text is then not updated. A
        // non-empty string is formatted into the "ends in" resource.
        if (time.isNotEmpty()) {
            H3.f(txtTimer, null)
            txtTimer.text = R3.b(R.string.global_ends_in, null).withArgs(time).getString(resources)
            D3.a(txtTimer, time)
        } else {
            H3.c(txtTimer, null)
        }
    }

    fun updateProgress(message: String, progress: Double) {
        val progressLayout = binding.layoutProgress
        val txtPoints = progressLayout.txtPoints
        // An empty message sends both the points text and the progress container to their else
        // branches, and the progress value is then ignored.
        if (message.isNotEmpty()) {
            H3.f(txtPoints, null)
            txtPoints.text = message
        } else {
            H3.c(txtPoints, null)
        }

        val containerProgress = progressLayout.containerProgress
        if (message.isNotEmpty()) {
            H3.f(containerProgress, null)
            // The ratio becomes a whole percentage, truncated and clamped. For example, 0.457
            // gives 45, 1.3 gives 100 and -0.2 gives 0.
            progressLayout.progressPoints.progress = (100 * progress).toInt().coerceIn(0, 100)

            val containerStar = progressLayout.containerStar
            // A progress of exactly 0 or below leaves the star in the else branch.
            if (progress > 0.0) {
                H3.f(containerStar, null)
                // Completion needs exactly 1.0. A value of 0.999, or anything above 1.0, is not
                // treated as completed.
                val isCompleted = progress == 1.0
                val paddingValue = containerStar.resources.getDimensionPixelSize(R.dimen.dp_16)
                // Padding and the shine background are set when complete and reset to 0 otherwise.
                // A background resource of 0 removes the background.
                containerStar.setPaddingRelative(if (isCompleted) paddingValue else 0, 0, 0, 0)
                containerStar.setBackgroundResource(if (isCompleted) R.drawable.bg_star_shine else 0)

                // Moves the star along the progress track according to the progress ratio.
                val constraintSet = ConstraintSet()
                val root = progressLayout.root
                // Cloning copies the root's current constraints, so applying the set changes only
                // the star's bias. The clone requires the root to be a ConstraintLayout.
                constraintSet.clone(root)
                // The bias is not clamped. A value of 0.5 centres the star between its horizontal
                // constraints, while values above 1 pass through unchanged.
                constraintSet.getConstraint(R.id.container_star).layout.horizontalBias = progress.toFloat()
                constraintSet.applyTo(root)
            } else {
                H3.c(containerStar, null)
            }
        } else {
            H3.c(containerProgress, null)
        }
    }

    fun showMissionsState() {
        val missions = binding.layoutMissions
        H3.c(missions.missionList, null)
        H3.f(missions.missionsState, null)
    }

    fun stopLogoAnimation() {
        val missions = binding.layoutMissions
        H3.c(missions.imgLogo, null)
        // The running animation is cleared on imgMissionsState, which is a different view from
        // imgLogo above.
        missions.imgMissionsState.clearAnimation()
    }

}
