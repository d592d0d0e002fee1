/*
 * Drives the screen for requesting footage: it wires the registration, duration, start-time and
 * submit views to click handlers, then follows the request's state through coroutines and LiveData
 * observers. The FootageRequestViewModel is created lazily on first read and reached both through
 * viewModel, which the base class uses, and through getFootageViewModel. One collector starts in
 * onCreate and lives as long as the fragment. The others, and the observers, start in onCreated
 * and are tied to the view's lifecycle, so they stop when the view is destroyed and start again
 * when it is rebuilt.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.request

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentVisionEventRequestFootageBinding
import com.syleno.enduser.repository.FlagClickListener
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.FunctionObserver
import com.syleno.enduser.ui.dialog.phone_number.DialogResultHandler
import com.syleno.enduser.ui.screens.pickers.simple_list.LazyOwnerProvider
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsBaseFragment
import com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.vehicle.VehiclePickerViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.h6
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.material.chip.Chip
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(VisionEventsBaseFragment::class)
class VisionEventsRequestFootageFragment :
    Hilt_VisionEventsRequestFootageFragment<FragmentVisionEventRequestFootageBinding>() {

    /**
     * Nothing is created until value is first read, and every later read returns the same
     * instance, so all handlers work on one FootageRequestViewModel.
     */
    val viewModelLazy: ViewModelLazy<FootageRequestViewModel>

    val vehiclePickerViewModelLazy: ViewModelLazy<VehiclePickerViewModel>

    // Both view models resolve their store, factory and extras from a lazily looked-up owner
    init {
        // The producer runs only when a view model is first read, and the store and extras
        // providers share this single lazy, so both resolve against the same owner.
        val footageOwner = lazy(ViewModelOwnerProducer(this, 0))
        viewModelLazy = ViewModelLazy(
            FootageRequestViewModel::class,
            LazyOwnerProvider(footageOwner, 8),
            ViewModelFactoryProducer(this, footageOwner, 0),
            LazyOwnerProvider(footageOwner, 9),
        )
        // This is a separate lazy from the footage one, so the vehicle picker's owner is looked up
        // on its own and only when that view model is first read.
        val vehiclePickerOwner = lazy(ViewModelOwnerProducer(this, 1))
        vehiclePickerViewModelLazy = ViewModelLazy(
            VehiclePickerViewModel::class,
            LazyOwnerProvider(vehiclePickerOwner, 10),
            ViewModelFactoryProducer(this, vehiclePickerOwner, 1),
            LazyOwnerProvider(vehiclePickerOwner, 11),
        )
    }

    val datePickerTag = "VISION_FOOTAGE_REQUEST_DATE_PICKER"

    val errorDialogTag = "REQUEST_EVENT_ERROR_DIALOG"

    /**
     * The base fragment reads its view model through this getter, which creates the footage view
     * model on first access.
     */
    override val viewModel: BaseViewModel get() = getFootageViewModel()

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentVisionEventRequestFootageBinding.inflate(inflater)

    fun getFootageViewModel(): FootageRequestViewModel = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This collector runs on the fragment's own scope rather than the view's, so it survives
        // view recreation and is cancelled only when the fragment is destroyed.
        lifecycleScope.launch(block = SelectedVehicleCollector(this, null, this))
    }

    override fun onCreateView() {
        initToolbar(
            R3.b(R.string.events_requested_footage, null),
            binding.requestFootageToolbar,
            onNavigationClick = FlagClickListener(this, 27)
        )
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // All four targets share one listener type, and the integer picks which action it
        // performs.
        binding.registration.setOnClickListener(FootageClickListener(this, 0))
        binding.txtDuration.setOnClickListener(FootageClickListener(this, 1))
        binding.txtStartTime.setOnClickListener(FootageClickListener(this, 2))
        binding.btnSubmitRequest.setOnClickListener(FootageClickListener(this, 3))

        // Registering against viewLifecycleOwner removes the callback when the view is destroyed,
        // so a rebuilt view does not stack a second one.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressed = RequestFootageCallback(this, 0)
        )

        // Each collector runs in the view's scope and is cancelled in onDestroyView, so none
        // touches the binding after the view is gone; onCreated launches them again for a new
        // view.
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch(block = UiStateCollector(owner, null, this))
        }
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch(block = SelectedDateCollector(owner, null, this))
        }
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch(block = ErrorDialogCollector(owner, null, this))
        }
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch(block = LoadingDialogCollector(owner, null, this))
        }
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch(block = NavigationCollector(owner, null, this))
        }
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch(block = SubmitResultCollector(owner, null, this))
        }

        // The observer is bound to viewLifecycleOwner, so it is dropped with the view and added
        // again when onCreated runs for a new one.
        getFootageViewModel().timeTag.observe(
            viewLifecycleOwner,
            FunctionObserver(18, RequestFootageCallback(this, 1))
        )
        getFootageViewModel().vehicleRegistration.observe(
            viewLifecycleOwner,
            FunctionObserver(18, RequestFootageCallback(this, 2))
        )

        h6.a(this, "TIME_PICKER_DIALOG", DialogResultHandler(this, 14))
    }

    companion object {

        // Colours the chip's text and stroke green when selected, black otherwise
        @JvmStatic
        fun applyChipSelection(chip: Chip, selected: Boolean) {
            if (selected) {
                chip.chipStrokeColor =
                    ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.success_dark))
                chip.setTextColor(ResourcesCompat.getColor(chip.resources, R.color.success_dark, null))
            } else {
                chip.setTextColor(ResourcesCompat.getColor(chip.resources, R.color.black, null))
                chip.chipStrokeColor =
                    ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.black))
            }
        }
    }

}
