/*
 * Drives the carbon footprint screen: period buttons (week, month, year, custom date), a vehicle
 * search list and a line chart of CO2 per day. Taps and fleet changes become
 * MyCarbonFootprintUiIntent values dispatched to the carbon view model, each carrying the id of
 * the fleet currently selected in the vehicle picker model (null when none). State coming back is
 * rendered by handleUIStates and also triggers a chart redraw, while the picker's vehicle list
 * feeds the adapter. The date picker is looked up by tag, so an instance already held by the
 * fragment manager has its confirm listener replaced in onCreated.
 */
package com.syleno.enduser.ui.screens.features.carbon_footprint.my_carbon_footprint

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentCarbonFootprintBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCardFullHeightViewHolder.GenericStateCardStyling
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.screens.pickers.vehicle_picker.VehiclePickerViewModel
import com.syleno.enduser.ui.screens.pickers.vehicle_picker.VehicleVM
import com.syleno.fleet.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.K3
import com.google.android.gms.internal.mlkit_vision_common.D3
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.u3
import com.google.android.gms.internal.mlkit_vision_common.z3
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.internal.mlkit_vision_barcode.z7
import com.google.android.material.datepicker.MaterialDatePicker
import ct.uicomponents.recycler_view.decorators.SeparatorItemDecoration
import ct.utils.extension.edittext.EditTextTouchListener
import ct.utils.strings.StringRef
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment2::class)
class MyCarbonFootprintFragment : Hilt_MyCarbonFootprintFragment<FragmentCarbonFootprintBinding>() {

    /**
     * Both models are scoped to this fragment. The picker model's selectedFleet is read by every
     * select method and by the date picker listener to fill in the fleet id.
     */
    private val carbonViewModel by viewModels<MyCarbonFootprintViewModel>()
    private val vehiclePickerViewModel by viewModels<VehiclePickerViewModel>()

    /**
     * Built once per fragment instance and kept as a field, so a recreated view reuses it. The two
     * lambdas hand the adapter a vehicle's title and its id.
     */
    private val adapter = CarbonVehicleAdapter(
        { vehicle: VehicleVM -> vehicle.title },
        VehicleDiffCallback(),
        GenericStateCardStyling(
            maincolor = R.color.cfp_primary_green,
            btnTextColor = R.color.white,
            textColor = R.color.black
        ),
        { vehicle: VehicleVM -> vehicle.id }
    )

    /**
     * show() and findFragmentByTag must use this same string, or getDatePicker would never find
     * the shown picker.
     */
    private val datePickerTag = "DATEPICKER_CFP"

    // Reuses a picker already held by the fragment manager before building a new one
    private fun getDatePicker(): MaterialDatePicker<Long> =
        parentFragmentManager.findFragmentByTag(datePickerTag) as MaterialDatePicker<Long>?
            ?: defaultDatePicker

    /**
     * Lazy, so it is only built when no picker is held under the tag, and then at most once per
     * fragment.
     */
    private val defaultDatePicker by lazy {
        MaterialDatePicker.Builder.datePicker()
            .build()
    }

    /**
     * A single instance, so the removal in onDestroyView matches the addition in onCreated.
     */
    private val searchTextWatcher = SearchTextWatcher(this)

    override val viewModel: BaseViewModel
        get() = carbonViewModel

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): FragmentCarbonFootprintBinding {
        return FragmentCarbonFootprintBinding.inflate(inflater)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        activity?.window?.decorView?.let { decorView ->
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { view, insets ->
                ViewCompat.onApplyWindowInsets(view, insets)
            }
        }

        // Back press finishes the whole activity instead of popping the navigation stack. The
        // callback is tied to the view lifecycle, so it goes away with the view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            activity?.finish()
        }

        binding.btnCustomDate.setOnClickListener {
            getDatePicker().show(parentFragmentManager, datePickerTag)
        }

        binding.btnWeekDate.setOnClickListener {
            selectWeek()
        }

        binding.btnMonthDate.setOnClickListener {
            selectMonth()
        }

        binding.btnYearDate.setOnClickListener {
            selectYear()
        }

        D3.b(binding.searchVehicle)

        binding.searchVehicle.run {
            // Posted so focus is requested after the current main-thread work, once the field is
            // attached.
            post {
                requestFocus()
            }
        }

        binding.searchVehicle.addTextChangedListener(searchTextWatcher)
        // The results list is shown only while the search field has focus, so clearing focus (a
        // tap on the root) hides it.
        binding.searchVehicle.setOnFocusChangeListener { _, hasFocus ->
            binding.recycleviewSearch.isVisible = hasFocus
        }

        binding.root.setOnClickListener {
            binding.searchVehicle.clearFocus()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Any non-null fleet selection reloads the figures as a week, whatever period was
                // chosen before.
                vehiclePickerViewModel.selectedFleet.collect { fleet ->
                    if (fleet != null) selectWeek()
                }
            }
        }

        val recyclerView = binding.recycleviewSearch
        val searchViewModel = carbonViewModel
        // Falls back to the lifecycle owner of the view tree
        val owner = viewLifecycleOwner ?: H3.b(recyclerView)
        if (owner != null) {
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    searchViewModel.searchResults.collect {
                        // Each new search result jumps the list back to its first item.
                        recyclerView.scrollToPosition(0)
                    }
                }
            }
        }

        with(binding.recycleviewSearch) {
            adapter = this@MyCarbonFootprintFragment.adapter
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            addItemDecoration(
                SeparatorItemDecoration(
                    context = context,
                    colorRes = R.color.cpf_separator,
                    spaceFromBottom = 10f
                )
            )
        }

        adapter.setSimpleClickListener(::vehicleClickListener)

        adapter.setGenericStateClickListener(::vehicceGenericStateClickListener)

        context?.let { context ->
            binding.chartView.setBackgroundColor(ContextCompat.getColor(context, R.color.cfp_primary_green))
        }

        // Drops any data left from before so the chart starts empty until the first state arrives.
        binding.chartView.clear()

        binding.chartView.description.isEnabled = false

        binding.chartView.setTouchEnabled(true)
        binding.chartView.setDrawGridBackground(false)
        binding.chartView.setGridBackgroundColor(R.color.cfp_primary_green)

        binding.chartView.isHighlightPerDragEnabled = true
        binding.chartView.isDragEnabled = true
        // With scaling off the chart stays fully zoomed out, so a drag has nothing to pan and
        // moves the highlight instead.
        binding.chartView.setScaleEnabled(false)
        // Both side areas share the same touch handling
        binding.chartViewLeftTouchArea.setOnTouchListener(BindingTouchListener(this))
        binding.chartViewRightTouchArea.setOnTouchListener(BindingTouchListener(this))
        binding.chartView.setPinchZoom(false)
        binding.chartView.axisLeft.isEnabled = false
        binding.chartView.axisRight.isEnabled = false
        binding.chartView.xAxis.isEnabled = false
        // The custom renderer is installed only when both the context and the drawable are
        // available; otherwise the chart keeps its default renderer.
        context?.let { context ->
            ContextCompat.getDrawable(context, R.drawable.esg_selection_circle)?.let { drawable ->
                drawable.toBitmap().let { touchedIconBitmap ->
                    binding.chartView.renderer = CarbonChartRenderer(
                        chart = binding.chartView,
                        animator = binding.chartView.animator,
                        viewPortHandler = binding.chartView.viewPortHandler,
                        touchedIcon = touchedIconBitmap)
                }
            }
        }

        binding.chartView.legend.isEnabled = false
        // Runs once when the view is created. Data set later through chartView.data is only
        // redrawn, not animated.
        binding.chartView.animateX(2000, Easing.EaseInSine)

        u3.a(this, carbonViewModel.uiState, ::handleUIStates)

        // Every event the view model posts is fed straight back into its own dispatch.
        carbonViewModel.events.observe(viewLifecycleOwner) { event ->
            carbonViewModel.dispatch(event)
        }

        z3.e(vehiclePickerViewModel.fleetSelection, viewLifecycleOwner.lifecycleScope) {
            binding.searchVehicle.clearFocus()
        }

        val searchVehicle = binding.searchVehicle
        searchVehicle.setOnTouchListener(EditTextTouchListener(searchVehicle) {
            binding.searchVehicle.text?.clear()
        })

        // Not wrapped in repeatOnLifecycle, so this collects for the whole view lifetime, even
        // while the view is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            vehiclePickerViewModel.vehicles.collect { vehicles ->
                adapter.submitList(vehicles)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Redraws the chart on each state so data set in handleUIStates is painted.
            carbonViewModel.uiState.collect {
                binding.chartView.invalidate()
            }
        }

        // Clearing first keeps a picker found by tag from holding a listener from an earlier view
        // and dispatching twice.
        getDatePicker().clearOnPositiveButtonClickListeners()
        getDatePicker().addOnPositiveButtonClickListener { selection ->
            val currentFleet = vehiclePickerViewModel.selectedFleet.value
            carbonViewModel.dispatch(MyCarbonFootprintUiIntent.SelectCustom(currentFleet?.id, selection))
        }
    }

    override fun onDestroyView() {
        binding.searchVehicle.removeTextChangedListener(searchTextWatcher)
        super.onDestroyView()
    }

    /** Shows the period asked for and its figures: CO2 and fuel in all, the chart of its days' CO2, and a message when there is one. */
    private fun handleUIStates(state: MyCarbonFootprintUiState) {
        // Exactly one button is marked, matching the intent's type. None is marked if the intent
        // is none of these four.
        binding.btnWeekDate.isSelected = state.intent is MyCarbonFootprintUiIntent.SelectWeek
        binding.btnMonthDate.isSelected = state.intent is MyCarbonFootprintUiIntent.SelectMonth
        binding.btnYearDate.isSelected = state.intent is MyCarbonFootprintUiIntent.SelectYear
        binding.btnCustomDate.isSelected = state.intent is MyCarbonFootprintUiIntent.SelectCustom
        // Falls back to the all-vehicles text when no fleet is selected.
        binding.txtVehicle.text = vehiclePickerViewModel.selectedFleet.value?.registration ?: getString(R.string.cfp_all_vehicles)
        // Empty when from is null. The end of the period shown is always today's date, not a value
        // from the state.
        binding.txtPeriod.text = state.from?.let { getString(R.string.cfp_period, it.toString(), LocalDate.now().toString()) }.orEmpty()
        binding.txtCo2Total.text = formatCo2(state.co2Total).getString(resources)
        binding.txtFuelTotal.text = getString(R.string.cfp_fuel_total, K3.a(state.fuelTotal, 1, z7.a(preferencesManager)), state.fuelUnit)
        binding.txtMessage.text = state.message?.getString(resources)
        // Hidden whenever there is no message, so an empty view takes no space.
        binding.txtMessage.isVisible = state.message != null
        if (state.days.isEmpty()) {
            // Removes the previous period's line when the new period has no days.
            binding.chartView.clear()
        } else {
            // x is the day's position, not its date: days with CO2 10, 12.5 and 8 give the points
            // (0,10), (1,12.5) and (2,8).
            val entries = state.days.mapIndexed { index, day -> Entry(index.toFloat(), day.co2.toFloat()) }
            binding.chartView.data = LineData(LineDataSet(entries, getString(R.string.cfp_co2)).apply { color = Color.WHITE })
        }
    }

    /** A tap on a vehicle shows its figures. */
    private fun vehicleClickListener(position: Int, vehicle: VehicleVM, action: Enum<*>) {
        vehiclePickerViewModel.selectVehicle(vehicle)
    }

    /** A tap on the no-match card clears the search, listing every vehicle again. */
    private fun vehicceGenericStateClickListener(position: Int, card: GenericStateCard, action: GenericCardStateClickAction) {
        binding.searchVehicle.text?.clear()
    }

    fun selectMonth() {
        // Each select method reads the fleet at call time and sends a null id when none is
        // selected.
        val currentFleet = vehiclePickerViewModel.selectedFleet.value
        carbonViewModel.dispatch(MyCarbonFootprintUiIntent.SelectMonth(currentFleet?.id))
    }

    fun selectWeek() {
        val currentFleet = vehiclePickerViewModel.selectedFleet.value
        carbonViewModel.dispatch(MyCarbonFootprintUiIntent.SelectWeek(currentFleet?.id))
    }

    fun selectYear() {
        val currentFleet = vehiclePickerViewModel.selectedFleet.value
        carbonViewModel.dispatch(MyCarbonFootprintUiIntent.SelectYear(currentFleet?.id))
    }

    fun formatCo2(value: Double): StringRef {
        // The value is treated as grams, as the divisors and unit strings show. The limits are
        // strict, so 2,500,000 passes 2.5 with the tonnes string, 1,500 passes 1.5 with kilograms,
        // and exactly 1,000 stays in grams as 1000.
        return when {
            value > 1_000_000 -> R3.b(R.string.global_tonnes_short, null).withArgs(
                K3.a(value / 1_000_000.0, 1, z7.a(preferencesManager)))

            value > 1_000 -> R3.b(R.string.global_kilograms_short, null).withArgs(
                K3.a(value / 1000.0, 1, z7.a(preferencesManager)))

            else -> R3.b(R.string.global_grams_short, null).withArgs(
                K3.a(
                    value,
                    1,
                    z7.a(preferencesManager))
            )
        }
    }
}
