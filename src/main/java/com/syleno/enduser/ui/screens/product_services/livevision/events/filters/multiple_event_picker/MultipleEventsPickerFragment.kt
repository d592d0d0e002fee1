/*
 * Shows a filterable multi-select list of event types and forwards every user action to the
 * activity-scoped view model as an EventTypesUiEvent. UI state comes back through two coroutines:
 * one submits the card list and the other applies the checked ids. Typed text reaches the view
 * model through its own text watchers. Layout listeners on both inputs look for a keyboard-sized
 * gap and open the picker bottom sheet when a drawer is visible. Everything added in onCreateView
 * and onCreated is either tied to the view lifecycle or removed in onDestroyView before the base
 * teardown.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_event_picker

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Space
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentMultipleEventTypesPickerBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsBaseFragment
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.PickerBottomSheet
import com.syleno.fleet.R
import androidx.viewbinding.ViewBindings
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

/**
 * Multi-select picker for event types, backed by the activity-scoped MultipleEventPickerViewModel so
 * selections outlive this fragment.
 */
class MultipleEventsPickerFragment :
    VisionEventsBaseFragment<FragmentMultipleEventTypesPickerBinding>() {

    /**
     * Any other fragment of the same activity that asks for this type gets the same instance, so
     * filter text, checks and drawer flags are shared with it.
     */
    override val viewModel: MultipleEventPickerViewModel by activityViewModels()
    /**
     * Created once per fragment instance and kept across view recreation; the state collector
     * resubmits its list each time a new view is built.
     */
    val eventsListAdapter = EventTypesAdapter()

    // Layout callbacks without a view have nothing to do.
    private val filterLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (view != null) keyboardVisibility(binding.visionEventsFilterInput)
    }

    /**
     * Same guard as the filter listener, applied to the manual-item input.
     */
    private val manualItemLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (view != null) keyboardVisibility(binding.visionEventTypesManualItemInput)
    }

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        // With a null parent the root's layout_ attributes are not resolved against the container,
        // which is unused here.
        val layout = inflater.inflate(R.layout.fragment_multiple_event_types_picker, null, false)

        // Looks up a child view and fails with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T {
            val child: View = ViewBindings.findChildViewById<View>(layout, id)
                ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(id))
            // T is erased, so a wrong type is not caught here but at the typed assignment below,
            // as a ClassCastException.
            @Suppress("UNCHECKED_CAST")
            return child as T
        }

        val itemCheckbox: MaterialCheckBox = requireChild(R.id.item_multiple_cb_check_box)

        val title: AppCompatTextView = requireChild(R.id.item_multiple_cb_title)

        // Throws ClassCastException if the layout's root is anything other than a
        // ConstraintLayout.
        val root = layout as ConstraintLayout

        val list: RecyclerView = requireChild(R.id.rv_list)

        val toolbar: MaterialToolbar = requireChild(R.id.toolbar)

        val filterContainer: ConstraintLayout = requireChild(R.id.vision_event_types_filter_container)

        val filterInputLayout: TextInputLayout = requireChild(R.id.vision_event_types_filter_input_layout)

        val endMarginSpace: Guideline = requireChild(R.id.vision_event_types_frag_end_margin)

        val startMarginSpace: Guideline = requireChild(R.id.vision_event_types_frag_start_margin)

        val manualItemContainer: ConstraintLayout = requireChild(R.id.vision_event_types_manual_item_container)

        val manualItemInput: TextInputEditText = requireChild(R.id.vision_event_types_manual_item_input)

        val manualItemInputLayout: TextInputLayout = requireChild(R.id.vision_event_types_manual_item_input_container)

        val manualItemTitle: AppCompatTextView = requireChild(R.id.vision_event_types_manual_item_title)

        val bottomSpace: Space = requireChild(R.id.vision_event_types_picker_bottom)

        val clearButton: MaterialButton = requireChild(R.id.vision_event_types_picker_btn_clear)

        val selectButton: MaterialButton = requireChild(R.id.vision_event_types_picker_btn_select)

        val filterTitle: AppCompatTextView = requireChild(R.id.vision_event_types_vision_types_title)

        val filterInput: TextInputEditText = requireChild(R.id.vision_events_filter_input)

        // The views above are looked up only to assert they exist; the binding is the layout's own.
        return FragmentMultipleEventTypesPickerBinding.bind(root)
    }

    override fun onCreateView() {
        // The navigation icon calls closePicker directly and sends nothing to the view model.
        initToolbar(
            title = R3.b(R.string.events_filter_events, null),
            toolbar = binding.toolbar,
            onNavigationClick = { closePicker() }
        )

        binding.visionEventTypesPickerBtnSelect.setOnClickListener {
            viewModel.accept(EventTypesUiEvent.OnSelectClicked)
        }

        binding.visionEventTypesPickerBtnClear.setOnClickListener {
            // Only ids from getFilteredList() are sent, so with a filter that leaves 3 of 10 types
            // shown, the event names just those 3.
            viewModel.accept(EventTypesUiEvent.OnClearClicked(viewModel.getFilteredList().map { item: VisionSingleItemCard-> item.id }))
        }

        binding.visionEventTypesManualItemContainer.setOnClickListener {
            viewModel.accept(EventTypesUiEvent.OnManualItemAddClicked)
        }

        binding.visionEventTypesFilterInputLayout.setEndIconOnClickListener {
            viewModel.accept(EventTypesUiEvent.OnFilterClearClicked)
        }

        // setText("") also fires the view model's filter watcher, so the view model sees the
        // filter go empty; observing on viewLifecycleOwner stops this when the view is destroyed.
        viewModel.clearFilterEvent.observe(viewLifecycleOwner) {
            with(binding.visionEventsFilterInput) { setText(""); clearFocus() }
        }

        // List and checks are collected in separate coroutines, both cancelled with the view's
        // lifecycle, so a check change need not resubmit the list.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel collectUiState { event -> eventsListAdapter.submitList(event.list) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel collectUiState { event -> eventsListAdapter.updateItemChecks(event.checkedIds) }
        }

        // The same watcher objects are reused for every new view, so each add here is paired with
        // a remove in onDestroyView.
        binding.visionEventsFilterInput.addTextChangedListener(viewModel.filterTextWatcher)
        binding.visionEventTypesManualItemInput.addTextChangedListener(viewModel.manualItemTextWatcher)

        // Global layout fires on every layout pass, so this check runs often, not only when the
        // keyboard toggles.
        // The window keeps these listeners after the view is gone, so they are removed in
        // onDestroyView.
        binding.visionEventsFilterInput.viewTreeObserver.addOnGlobalLayoutListener(filterLayoutListener)

        binding.visionEventTypesManualItemInput.viewTreeObserver.addOnGlobalLayoutListener(manualItemLayoutListener)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Disabling change animations redraws a toggled row in place without a cross-fade; the
        // cast throws if the animator is not a SimpleItemAnimator, which the default one is.
        binding.rvList.apply {
            adapter = eventsListAdapter
            layoutManager = LinearLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Bound function references, so the adapter calls back into this fragment instance.
        eventsListAdapter.clickListener = ::visionsEventTypesClickListener

        eventsListAdapter.stateClickListener = ::genericStateClickListener

        // Tied to viewLifecycleOwner, so the callback goes when the view does; a true from
        // invokeOnBackClicked keeps the picker open, a false closes it.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            if (!viewModel.invokeOnBackClicked { }) closePicker()
        }
    }

    /**
     * Position and action are ignored: any click on a row sends that card to the view model.
     */
    private fun visionsEventTypesClickListener(position: Int, item: VisionSingleItemCard, action: EventTypeClickAction) =
        viewModel.accept(EventTypesUiEvent.OnItemClicked(item))

    /**
     * Every state-card click, whatever its action, is treated as a reload.
     */
    private fun genericStateClickListener(position: Int, card: GenericStateCard, action: GenericCardStateClickAction) =
        viewModel.accept(EventTypesUiEvent.OnReloadClicked)

    private fun keyboardVisibility(edit: AppCompatEditText) {
        // Skips the check while the root is not on a window, where there is no frame to measure.
        if (!edit.rootView.isAttachedToWindow) return
        val visibleFrame = Rect()
        edit.getWindowVisibleDisplayFrame(visibleFrame)
        // Root height 2200 with visible bottom 1400 gives 800, which passes; visible bottom 2150
        // gives 50 and nothing happens.
        val heightDiff = edit.rootView.height - visibleFrame.bottom
        // A gap over 200 px between the root and the visible window frame is taken as the
        // keyboard being shown.
        if (heightDiff > 200) {
            // Each layout pass that passes both checks builds a new PickerBottomSheet for this
            // binding and calls openSheet on it.
            val ui = viewModel.currentUi()
            if (ui.isVehicleDrawerVisible || ui.isEventDrawerVisible) {
                PickerBottomSheet(true, binding).openSheet()
            }
        }
    }

    /**
     * Watchers are removed before super.onDestroyView, while binding is still read here.
     */
    override fun onDestroyView() {
        binding.visionEventsFilterInput.removeTextChangedListener(viewModel.filterTextWatcher)
        binding.visionEventTypesManualItemInput.removeTextChangedListener(viewModel.manualItemTextWatcher)
        // The view is already detached here, so the listeners go from the window's own observer.
        requireActivity().window.decorView.viewTreeObserver.run {
            removeOnGlobalLayoutListener(filterLayoutListener)
            removeOnGlobalLayoutListener(manualItemLayoutListener)
        }
        super.onDestroyView()
    }
}
