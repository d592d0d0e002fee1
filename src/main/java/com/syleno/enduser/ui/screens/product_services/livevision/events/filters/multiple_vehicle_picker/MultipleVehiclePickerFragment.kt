/*
 * Shows a filterable multi-select list of vehicles, forwarding row clicks, select, clear,
 * filter-clear and back presses to the activity-scoped view model as VehicleUiEvent values. One
 * coroutine submits each UI state's list to the adapter, and the filter input feeds the view
 * model's text watcher. A global layout listener, created per view and kept in a field, opens the
 * picker bottom sheet whenever the keyboard-sized gap appears, with no drawer check. onDestroyView
 * removes the watcher and that stored listener before the base teardown.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_vehicle_picker

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Space
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentMultipleVehiclePickerBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsBaseFragment
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.PickerBottomSheet
import com.syleno.fleet.R
import androidx.viewbinding.ViewBindings
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

/**
 * Multi-select vehicle picker backed by the activity-scoped MultipleVehiclePickerViewModel.
 */
class MultipleVehiclePickerFragment :
    VisionEventsBaseFragment<FragmentMultipleVehiclePickerBinding>() {

    override val viewModel: MultipleVehiclePickerViewModel by activityViewModels()
    /**
     * Kept across view recreation; each new view attaches it again in onCreated.
     */
    val vehicleListAdapter = VehicleListAdapter()
    /**
     * Holds the exact listener instance added in onCreated so onDestroyView can remove it; null
     * while no view exists.
     */
    private var filterLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val layout = inflater.inflate(R.layout.fragment_multiple_vehicle_picker, null, false)

        // Looks up a child view and fails with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T {
            val child: View = ViewBindings.findChildViewById<View>(layout, id)
                ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(id))
            // T is erased, so a wrong view type fails at the typed assignment below rather than
            // here.
            @Suppress("UNCHECKED_CAST")
            return child as T
        }

        val endMarginSpace: Guideline = requireChild(R.id.book_test_drive_frag_end_margin)

        val startMarginSpace: Guideline = requireChild(R.id.book_test_drive_frag_start_margin)

        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        val root = layout as ConstraintLayout

        val listView: RecyclerView = requireChild(R.id.rv_list)

        val toolbar: MaterialToolbar = requireChild(R.id.toolbar)

        val filterContainer: ConstraintLayout = requireChild(R.id.vehicle_filter_container)

        val filterInput: TextInputEditText = requireChild(R.id.vehicle_filter_input)

        val filterInputLayout: TextInputLayout = requireChild(R.id.vehicle_filter_input_layout)

        val bottomLayout: Space = requireChild(R.id.vehicle_picker_bottom)

        val clearButton: MaterialButton = requireChild(R.id.vehicle_picker_btn_clear)

        val selectButton: MaterialButton = requireChild(R.id.vehicle_picker_btn_select)

        // The views above are looked up only to assert they exist; the binding is the layout's own.
        return FragmentMultipleVehiclePickerBinding.bind(root)
    }

    override fun onCreateView() {
        // The navigation icon calls closePicker directly and sends nothing to the view model.
        initToolbar(
            title = R3.b(R.string.events_filter_vehicle, null),
            toolbar = binding.toolbar,
            onNavigationClick = { closePicker() }
        )

        binding.vehiclePickerBtnSelect.setOnClickListener {
            viewModel.accept(VehicleUiEvent.OnSelectClicked)
        }

        binding.vehiclePickerBtnClear.setOnClickListener {
            // Unlike the event picker's clear, this carries no ids, so what is cleared is decided
            // entirely in the view model.
            viewModel.accept(VehicleUiEvent.OnClearClicked)
        }

    }

    override fun onCreated(savedInstanceState: Bundle?) {
        binding.rvList.apply {
            adapter = vehicleListAdapter
            layoutManager = LinearLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        vehicleListAdapter.clickListener = ::vehicleClickListener

        vehicleListAdapter.stateClickListener = ::genericStateClickListener

        binding.vehicleFilterInputLayout.setEndIconOnClickListener {
            viewModel.accept(VehicleUiEvent.OnFilterClearClicked)
        }

        // setText("") also fires the filter watcher added below, so the view model sees an empty
        // filter.
        viewModel.clearFilterEvent.observe(viewLifecycleOwner) {
            with(binding.vehicleFilterInput) { setText(""); clearFocus() }
        }

        // Cancelled with the view's lifecycle; each state replaces the adapter's list.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel collectUiState { event -> vehicleListAdapter.submitList(event.list) }
        }

        // The watcher belongs to the view model and is reused for each new view, so it is removed
        // in onDestroyView.
        binding.vehicleFilterInput.addTextChangedListener(viewModel.filterTextWatcher)

        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // Removed in onDestroyView; without a view it has nothing to do.
            if (view != null) keyboardVisibility(binding.vehicleFilterInput)
        }
        // Stored so onDestroyView removes this same instance; a new lambda built there would not
        // match.
        filterLayoutListener = layoutListener
        binding.vehicleFilterInput.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        // A true from invokeOnBackClicked keeps the picker open; a false closes it.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            if (!viewModel.invokeOnBackClicked { }) closePicker()
        }
    }

    /**
     * Only the row's vehicle is forwarded; position and action are ignored.
     */
    private fun vehicleClickListener(position: Int, row: MultipleVehiclePickerRow, action: VehicleClickAction) =
        viewModel.accept(VehicleUiEvent.OnItemClicked(row.vehicle))

    // The vehicles come from the fleet the app keeps; a state card here only says there are none.
    private fun genericStateClickListener(position: Int, card: GenericStateCard, action: GenericCardStateClickAction) = Unit

    /**
     * Unlike the event picker, this has no attachment or drawer check, so any gap over the limit
     * opens the sheet.
     */
    private fun keyboardVisibility(edit: AppCompatEditText) {
        val visibleFrame = Rect()
        edit.rootView.getWindowVisibleDisplayFrame(visibleFrame)
        // Root height 2000 with visible bottom 1100 gives 900 and opens the sheet; bottom 1950
        // gives 50 and does nothing.
        val heightDiff = edit.rootView.height - visibleFrame.bottom
        if (heightDiff > 200) {
            PickerBottomSheet(true, binding).openSheet()
        }
    }

    override fun onDestroyView() {
        binding.vehicleFilterInput.removeTextChangedListener(viewModel.filterTextWatcher)
        // The let skips removal when no listener was stored.
        filterLayoutListener?.let { requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        // Cleared so the old view's listener is not held or removed a second time.
        filterLayoutListener = null
        super.onDestroyView()
    }
}
