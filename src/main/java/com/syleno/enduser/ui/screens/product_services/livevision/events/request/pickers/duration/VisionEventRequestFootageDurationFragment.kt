/*
 * Shows the footage duration options in a list and records the user's choice on a
 * FootageRequestViewModel. The adapter is given the view model's selectedDurationOption list, and
 * row taps come back to vehicleClickListener. That handler rewrites each option's selected flag
 * and sets currentDuration. The view model is created lazily from an owner that is looked up on
 * first use.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentVisionEventRequestFootageDurationBinding
import com.syleno.enduser.repository.FlagClickListener
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.lucky_wheel.LuckyWheelAction
import com.syleno.enduser.ui.screens.geofences_pois.BackPressedCallback
import com.syleno.enduser.ui.screens.pickers.simple_list.LazyOwnerProvider
import com.syleno.enduser.ui.screens.pickers.vehicle_picker.ArgsBundleProvider
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsBaseFragment
import com.syleno.enduser.ui.screens.product_services.livevision.events.request.FootageRequestViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Picks the length of the footage asked for, from the request's options. */
@AndroidEntryPoint(VisionEventsBaseFragment::class)
class VisionEventRequestFootageDurationFragment :
    Hilt_VisionEventRequestFootageDurationFragment<FragmentVisionEventRequestFootageDurationBinding>() {

    /**
     * Hilt injects this before onCreated runs, so the adapter is ready when the list is set up.
     */
    @Inject
    lateinit var durationListAdapter: DurationListAdapter

    val viewModelLazy: ViewModelLazy<FootageRequestViewModel>

    // The view model's store, factory and extras come from a lazily looked-up owner
    init {
        // The owner is looked up only when viewModelLazy is first read, and the store and extras
        // providers share this one lazy.
        val footageOwner = lazy(ArgsBundleProvider(this, 3))
        viewModelLazy = ViewModelLazy(
            FootageRequestViewModel::class,
            LazyOwnerProvider(footageOwner, 12),
            LuckyWheelAction(this, footageOwner, 16),
            LazyOwnerProvider(footageOwner, 13),
        )
    }

    override val viewModel: BaseViewModel get() = viewModelLazy.value

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentVisionEventRequestFootageDurationBinding.inflate(inflater)

    override fun onCreateView() {
        initToolbar(
            R3.b(R.string.events_duration, null),
            binding.toolbar,
            onNavigationClick = FlagClickListener(this, 28)
        )
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressed = BackPressedCallback(this, 8)
        )
        binding.run {
            durationList.adapter = durationListAdapter
            durationList.layoutManager = LinearLayoutManager(durationList.context)
            (durationList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // The adapter gets the view model's option list, and the click handler below updates
            // the selected flags on the items of that list.
            durationListAdapter.setList(viewModelLazy.value.selectedDurationOption)
            durationListAdapter.onItemClicked =
                this@VisionEventRequestFootageDurationFragment::vehicleClickListener
        }
    }

    /**
     * Rows are matched by their option value, not by position.
     */
    private fun vehicleClickListener(
        position: Int,
        durationVM: DurationVM,
        durationClickAction: DurationClickAction,
    ) {
        when (durationClickAction) {
            DurationClickAction.RowClicked -> {
                val footageViewModel: FootageRequestViewModel = viewModelLazy.value
                // One pass marks every item whose option equals the tapped one and clears the
                // rest. For example, with options 10, 20 and 30 and a tap on 20, the flags become
                // false, true, false and currentDuration becomes 20. A matching item whose
                // selected is null skips the flag change but still sets currentDuration.
                footageViewModel.selectedDurationOption.forEach { durationItem ->
                    if (durationItem.option == durationVM.option) {
                        durationItem.selected?.value = true
                        footageViewModel.currentDuration = durationItem.option
                    } else {
                        durationItem.selected?.value = false
                    }
                }
            }
        }
    }

}
