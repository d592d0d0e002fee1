/*
 * Shows a mission's title, objective text and list of tips in a bottom-sheet dialog that cannot be
 * cancelled. bindContent attaches a TipsAdapter to the tips list and starts collecting the view
 * model's state while the view is at least STARTED. It then writes the navigation arguments into
 * that state. The collector renders every state it receives, so the views follow the update.
 * Missing arguments fall back to empty strings and an empty list.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.mission_objective

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syleno.enduser.databinding.MissionObjectiveBinding
import com.syleno.enduser.ui.base.dialog.BaseDialogFragment
import com.syleno.fleet.R
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MissionObjectiveFragment : BaseDialogFragment<Unit, MissionObjectiveBinding>() {

    private val navArgs by navArgs<MissionObjectiveFragmentArgs>()

    private val viewModel by viewModels<MissionObjectiveViewModel>()

    lateinit var adapter: TipsAdapter

    override fun inflateLayout(inflater: LayoutInflater, group: ViewGroup?): MissionObjectiveBinding =
        MissionObjectiveBinding.inflate(inflater, null, false)

    override fun bindContent() {
        val objectiveTips = binding.objectiveTips
        (objectiveTips.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adapter = TipsAdapter()
        objectiveTips.adapter = adapter

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    binding.txtMissionTitle.text = state.title
                    binding.txtMissionObjective.text = state.desc
                    adapter.submitList(state.tips)
                }
            }
        }

        val arg = navArgs
        // The collector may not be running yet. The update still reaches it, because a
        // MutableStateFlow hands its latest value to each new collector.
        viewModel.state.update {
            it.copy(
                title = arg.missionTitle ?: "",
                desc = arg.missionObjective?.objective ?: "",
                tips = arg.missionObjective?.tips ?: ArrayList()
            )
        }
    }

    override fun getDialogTheme(): Pair<Int, Int> =
        Pair(0, R.style.BottomSheetDialog_Small)

    override fun isCancelable(): Boolean = false

}
