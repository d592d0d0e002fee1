/*
 * Lets the user choose a vehicle from a filterable list. The list state, filtering and selection
 * logic all live in a VehiclePickerViewModel scoped to the hosting activity, so they outlive this
 * fragment's view. onCreateView and onCreated wire clicks, filter text, layout passes and back
 * presses into that view model. Two coroutines feed its vehicles flow into the adapter and turn
 * each event into navigating up. The text watcher added in onCreated is detached again in
 * onDestroyView.
 */
package com.syleno.enduser.ui.screens.pickers.vehicle_picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.navigation.fragment.findNavController
import com.syleno.enduser.databinding.VehiclePickerBinding
import com.syleno.enduser.ui.base.BaseBindingFragment
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Fragment for selecting vehicles.
 */
@AndroidEntryPoint(BaseBindingFragment::class)
class VehiclePickerFragment : Hilt_VehiclePickerFragment<VehiclePickerBinding>() {
    private val navArgs by navArgs<VehiclePickerArgs>()

    // The view model lazy itself is created lazily.
    private val viewModelLazy by lazy { viewModels<VehiclePickerViewModel>(ownerProducer = { requireActivity() }) }

    /**
     * The first read calls requireActivity(), so it throws if the fragment is not attached yet.
     */
    override val viewModel: VehiclePickerViewModel
        get() = viewModelLazy.value

    /**
     * Hilt injects this before the view callbacks run; onCreated then attaches it to the list and
     * sets its listeners.
     */
    @Inject
    lateinit var vehicleListAdapter: VehicleListAdapter

    override fun inflateLayout(inflater: LayoutInflater, root: ViewGroup?): VehiclePickerBinding =
        VehiclePickerBinding.inflate(inflater)

    override fun onCreateView() {
        binding.vehiclePickerBtnSelect.setOnClickListener { viewModel.handleVehicleSelection() }

        val filterContainer = binding.vehicleFilterContainer
        // shouldShowFilter chooses whether H3.f or H3.c is applied to the filter container.
        if (navArgs.shouldShowFilter) {
            H3.f(filterContainer, null)
        } else {
            H3.c(filterContainer, null)
        }

        val title = binding.vehicleFragTitle
        // The let block returns Unit, not null, so the default registration label is used only
        // when customSubtitle is null or resolves to a null string.
        navArgs.customSubtitle?.getString(resources)?.let { title.text = it }
            ?: run { title.text = R3.b(R.string.global_vehicle_registration, null).getString(resources) }
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        val toolbar = binding.toolbar
        if (navArgs.shouldShowToolbar) {
            // The lambda passed to initToolbar clears the view model's current coordinate.
            initToolbar(navArgs.customTitle, toolbar) { viewModel.clearCurrentCoordinate() }
            H3.f(toolbar, null)
        } else {
            H3.c(toolbar, null)
        }

        // The cast needs the list's item animator to be a SimpleItemAnimator. Turning off change
        // animations stops updated rows from cross-fading when the items are replaced.
        binding.rvList.run {
            adapter = vehicleListAdapter
            layoutManager = LinearLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        vehicleListAdapter.onItemClickListener = ::vehicleClickListener
        vehicleListAdapter.onStateClickListener = ::genericStateClickListener

        // The text is cleared first, so the filter watcher added below also sees the empty text.
        binding.vehicleFilterInputLayout.setEndIconOnClickListener {
            binding.vehicleFilterInput.text?.clear()
            viewModel.clearSearchQuery()
            viewModel.clearCurrentCoordinate()
        }

        // Each collector gets its own coroutine because collecting suspends. A single coroutine
        // would never reach the second flow. Both are cancelled with the view's lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.vehicles.collectWhenStarted(uiCollector = ::VehicleStateCollector)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.eventFlow.collectWhenStarted(uiCollector = ::VehicleEventCollector)
        }

        binding.vehicleFilterInput.addTextChangedListener(viewModel.filterTextWatcher)
        // This runs on every layout pass of the input's view tree, not only once.
        binding.vehicleFilterInput.viewTreeObserver.addOnGlobalLayoutListener { viewModel.resetClosingLockIfNeeded() }

        // Bound to viewLifecycleOwner, so the callback is removed along with the view. While the
        // view exists, back presses go to handleGoBack.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) { viewModel.handleGoBack() }
    }

    /**
     * The watcher belongs to the activity-scoped view model, so it is detached here, before the
     * base teardown runs.
     */
    override fun onDestroyView() {
        binding.vehicleFilterInput.removeTextChangedListener(viewModel.filterTextWatcher)
        super.onDestroyView()
    }

    private fun vehicleClickListener(position: Int, vehicle: VehicleVM, action: VehicleClickAction) {
        viewModel.onVehicleClicked(position, vehicle, action)
    }

    private fun genericStateClickListener(
        position: Int,
        card: GenericStateCard,
        action: GenericCardStateClickAction
    ) {
        viewModel.onGenericStateClicked(position, card, action)
    }

    @Suppress("FunctionName")
    private fun VehicleStateCollector(rows: List<Any>) {
        vehicleListAdapter.items = rows
    }

    /** The picker is done: back to the screen that opened it. */
    @Suppress("FunctionName")
    private fun VehicleEventCollector(event: Unit) {
        findNavController().navigateUp()
    }
}
