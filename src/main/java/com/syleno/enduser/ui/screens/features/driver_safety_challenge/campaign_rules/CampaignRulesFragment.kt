/*
 * Shows the challenge's campaign rules in a bottom-sheet dialog that cannot be dragged. setUpViews
 * sets the header, attaches a CampaignRulesAdapter to the list, and then launches the observer.
 * The observer asks the view model to refresh and submits each emitted rules list to the adapter.
 * The adapter field is assigned before the observer is launched, and the collector relies on it
 * being set.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.campaign_rules

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding

import com.syleno.enduser.databinding.FragmentCampaignRulesBinding
import com.syleno.enduser.ui.base.dialog.BaseDialogFragment
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.missions.CampaignRulesViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.w3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseDialogFragment::class)
class CampaignRulesFragment : Hilt_CampaignRulesFragment<Unit, FragmentCampaignRulesBinding>() {
    private lateinit var adapter: CampaignRulesAdapter
    private val viewModel: CampaignRulesViewModel by viewModels()

    override fun inflateLayout(v: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentCampaignRulesBinding.inflate(v)

    override fun setUpViews(): Unit = binding.run {
        // R3.b builds the string reference, w3.b converts it to title case
        txtHeader.text =
            w3.b(R3.b(R.string.global_campaign_rules, null).getString(resources))
        campaignRules.run {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // The qualifier is needed because inside run, adapter means the list's own property;
            // one instance goes to both the fragment field and the list.
            this@CampaignRulesFragment.adapter = CampaignRulesAdapter().also {
                this.adapter = it
            }
        }

        // Scoped to the view's lifecycle, so the observer ends when the dialog's view is destroyed
        // even if the fragment lives on.
        viewLifecycleOwner.lifecycleScope.launch {
            observeCampaignRules()
        }
    }

    override fun isDraggable(): Boolean {
        return false
    }

    override fun getDialogTheme(): Pair<Int, Int> {
        return Pair(0, R.style.BottomSheetDialog_Small)
    }

    /** Loads the challenge's rules and lists them while the view is started. */
    private suspend fun observeCampaignRules() {
        // The refresh runs once per launch; repeatOnLifecycle below restarts only the collection
        // on each return to STARTED.
        viewModel.refreshMissions()
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.rules.collect { adapter.submitList(it) }
        }
    }
}
