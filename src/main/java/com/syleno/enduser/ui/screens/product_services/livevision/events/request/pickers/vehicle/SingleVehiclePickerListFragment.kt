/*
 * Shows a filterable list of vehicles to pick from and sends each user action to a
 * VehiclePickerViewModel that is scoped to the parent fragment. The list comes from the view
 * model's LiveData, and its other state comes through collectStateCoroutine. Adapter clicks, the
 * filter text watcher, toolbar navigation and the select button all call back into the view model.
 * While the filter input has focus the toolbar title is hidden, and a back press only clears that
 * focus.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syleno.enduser.databinding.VisionEventsRegistrationListBinding
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsBaseFragment
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(VisionEventsBaseFragment::class)
class SingleVehiclePickerListFragment : Hilt_SingleVehiclePickerListFragment<VisionEventsRegistrationListBinding>() {
    /**
     * The view model is owned by the parent fragment, so it outlives this view and is shared with
     * the parent.
     */
    private val vehicleListViewModel by viewModels<VehiclePickerViewModel>(
        ownerProducer = { requireParentFragment() })
    override val viewModel: BaseViewModel get() = vehicleListViewModel

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        VisionEventsRegistrationListBinding.inflate(inflater)

    @Inject
    lateinit var registerListAdapter: VehicleListAdapter

    override fun onCreateView() {
        initToolbar(
            title = R3.b(R.string.events_registration, null),
            toolbar = binding.toolbar,
            onNavigationClick = {
                with(vehicleListViewModel) {
                    // Toolbar navigation is routed through the view model's clicked-product state
                    // instead of popping this fragment directly.
                    targetFleetProductClicked.value.simpleFleetProductClicked()
                }
            }
        )
        binding.vehiclePickerBtnSelect.setOnClickListener {
            vehicleListViewModel.onSelectVehicles()
        }
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        binding.registerList.apply {
            adapter = registerListAdapter
            layoutManager = LinearLayoutManager(this.context)
            (itemAnimator as SimpleItemAnimator).apply {
                supportsChangeAnimations = false
            }

            /**
             * Listen to list item and state card clicks
             */
            registerListAdapter.onItemClicked = ::vehicleClickListener
            registerListAdapter.onItemStateUpdate = ::genericStateClickListener
        }

        with(binding.vehicleFilterInputLayout) {
            setEndIconOnClickListener {
                // The text is cleared before the view model is called, so the filter watcher has
                // already seen the empty text.
                binding.vehicleFilterInput.text?.clear()
                vehicleListViewModel.clearFilterAndKeyboard(binding.registerList)
            }
        }

        with(vehicleListViewModel) {
            // observe on vehicle list
            vehicles.observe(viewLifecycleOwner) {
                // A null result is ignored; a non-null one goes to handleResultState, whose block
                // passes its value to updateItem.
                it?.let { resultState ->
                    resultState.handleResultState {
                        updateItem(it)
                    }
                }
            }

            //Collect on state changes
            viewLifecycleOwner.collectStateCoroutine(
                vehicleListViewModel,
                this@SingleVehiclePickerListFragment,
            )
            binding.vehicleFilterInput.addTextChangedListener(vehicleListViewModel.filterTextWatcher)
        }

        binding.vehicleFilterInput.viewTreeObserver.addOnGlobalLayoutListener {
            // The window keeps this listener after the view is gone; it has nothing to do then.
            if (view == null) return@addOnGlobalLayoutListener
            // This runs on every layout pass, but setOnFocusChangeListener replaces the previous
            // listener, so only one is ever attached.
            binding.vehicleFilterInput.setOnFocusChangeListener { _, hasFocus ->
                binding.toolbar.title =
                    if (hasFocus) null else
                        getString(R.string.events_registration)
            }
        }

        // Tied to the view lifecycle so the callback goes away with the view; it consumes back
        // presses to clear filter focus and passes them on otherwise.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            if (binding.vehicleFilterInput.hasFocus()) {
                binding.vehicleFilterInput.clearFocus()
            } else {
                // Disabling the callback for a moment lets the dispatcher pass this press to the
                // next handler instead of back here; re-enabling it catches the next press.
                isEnabled = false
                activity?.onBackPressedDispatcher?.onBackPressed()
                isEnabled = true
            }
        }
    }

    override fun onDestroyView() {
        // The watcher belongs to the view model and is attached again to each new view, so it is
        // removed from this view's input before the view is torn down.
        binding.vehicleFilterInput.removeTextChangedListener(vehicleListViewModel.filterTextWatcher)
        super.onDestroyView()
    }

    private fun vehicleClickListener(
        position: Int,
        vehicle: VehicleVM,
        action: VehicleClickAction,
    ) {
        // This matches the adapter's item click callback and forwards the row position, vehicle
        // and action unchanged.
        vehicleListViewModel.onVehicleClicked(position, vehicle, action)
    }

    private fun genericStateClickListener(
        position: Int,
        card: GenericStateCard,
        action: GenericCardStateClickAction,
    ) {
        vehicleListViewModel.onGenericStateClicked(position, card, action)
    }
}
