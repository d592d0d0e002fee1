/*
 * Shows a vehicle search field with its result list, a two-tab pager for the day list and the
 * summary, and save, download and date-range buttons, all backed by the activity-scoped
 * TripsViewModel. flagFlow marks search mode. Focusing the registration field sets it, selecting a
 * vehicle clears it, and it drives the clear icon, the result list and what back press does. Each
 * distinct filter value reloads trips, loadingFlow shows or hides the loading dialog, and dialog
 * events open a confirmation dialog whose results come back through TripsResultListener under
 * string keys. Views are wired in onCreateView and onCreated, and the pager adapter, focus
 * listener and text watcher are released in onDestroyView.
 */
package com.syleno.enduser.ui.screens.features.trips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.databinding.TripsHomeBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.ObserverWrapper
import com.syleno.enduser.ui.base.adapter.viewpager.ViewPagerAdapter
import com.syleno.enduser.ui.components.views.vehicle_search.VehicleSearchAdapter
import com.syleno.enduser.ui.screens.features.trips.tabs.detail.TripsDayListFragment
import com.syleno.enduser.ui.screens.features.trips.tabs.summary.TripsSummaryFragment
import com.syleno.fleet.R
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.gms.internal.mlkit_vision_barcode.B6
import com.google.android.gms.internal.mlkit_vision_barcode.B7
import com.google.android.gms.internal.mlkit_vision_barcode.h6
import com.google.android.gms.internal.mlkit_vision_common.R3
import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.InfoDialogStyle
import ct.utils.navigation.wrappers.NavLocalDateTime
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TripsHomeFragment : BaseFragment2<TripsHomeBinding>() {

    /**
     * Scoped to the host activity, so the same instance outlives this fragment's view and is
     * shared with anything else that requests it from the activity.
     */
    override val viewModel: TripsViewModel by viewModels(ownerProducer = { requireActivity() })
    /**
     * Used both to attach and show the confirm dialog and to register its result listener, so the
     * two uses must stay equal.
     */
    val confirmCancelNoteUpdateKey = "CONFIRM_CANCEL_NOTE_UPDATE"
    val unsavedLogbookWarningKey = "UNSAVED_LOGBOOK_WARNING"

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = TripsHomeBinding.inflate(inflater)

    override fun onCreateView() {
        initToolbar(R3.b(R.string.trips_trips_by_vehicle, null), binding.toolbar)

        // The integer picks the action TripsClickListener runs; this class uses codes 0 to 5.
        binding.btnSave.setOnClickListener(TripsClickListener(this, 3))
        binding.btnDownload.setOnClickListener(TripsClickListener(this, 4))
        binding.btnDateRange.setOnClickListener(TripsClickListener(this, 5))
        binding.btnSave.updateButtonStateOnFilterChangesWithLifecycle(viewModel.filtersFlow)
        binding.etRegistration.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Only gaining focus is handled: leaving the field keeps search mode on, and
                    // selectVehicle is what turns it off.
                    viewModel.flagFlow.update { true }
                }
            }
        binding.ivClear.setOnVisibilityChangeWithLifecycle(viewModel.flagFlow)
        // Runs in the view lifecycle scope, so collection stops when the view is destroyed;
        // collectLatest drops a pending update when a newer list arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel
                .vehiclesFlow
                .collectLatest { lastCarState ->
                    tripsVehicleListAdapter.items = lastCarState
                }
        }
        // The same flag drives both the clear icon and the result list.
        binding.rvVehicleList.setOnVisibilityChangeWithLifecycle(viewModel.flagFlow)
        val pagerAdapter = ViewPagerAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            arrayListOf(
                TripsDayListFragment(),
                TripsSummaryFragment()
            )
        )

        binding.tabsViewpager.apply {
            isUserInputEnabled = true
            // With two tabs, a limit of 1 keeps the tab that is not shown alive.
            offscreenPageLimit = 1
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
        }
        binding.tabsViewpager.adapter = pagerAdapter

        // Position 0 gets the trips title and any other position gets the summary title, matching
        // the order of the fragment list above.
        TabLayoutMediator(binding.tripsTabs, binding.tabsViewpager) { tab, position ->
            tab.setText(if (position == 0) R.string.Trips else R.string.trips_summary)
        }.attach()


        tripsVehicleListAdapter = VehicleSearchAdapter(
            ::vehicleListAdapterClick, 0, false
        )
        binding.rvVehicleList.apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            layoutManager = LinearLayoutManager(context)

            adapter = tripsVehicleListAdapter
        }
        // The watcher belongs to the ViewModel, which outlives the view, so it is removed again in
        // onDestroyView.
        binding.etRegistration.addTextChangedListener(viewModel.searchWatcher)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        viewModel.toastMessage.observe(
            viewLifecycleOwner,
            ObserverWrapper { message: String -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
        )

        // Filter changes are observed through distinctUntilChanged, not directly on filterLiveData.
        viewModel.filterLiveData.distinctUntilChanged().observe(
            viewLifecycleOwner,
            ObserverWrapper { _ ->
                binding.btnDateRange.text = viewModel.dateRange.value?.first?.toLocalDate()?.toString()
                // For each distinct filter value, the date button shows the range's start date
                // (empty text when no range is set) and trips are reloaded.
                viewModel.loadTrips()
            }
        )
        viewLifecycleOwner.lifecycleScope.launch {
            // collect handles every state in order; a Loading state with showLoading false leaves
            // the dialog as it is, and context?.let skips the work once the fragment is detached.
            viewModel.loadingFlow.collect { state ->
                when (state) {
                    is LoadingState.Loading -> {
                        if (state.showLoading) {
                            context?.let { getLoadingDialog()?.showLoading(it) }
                        }
                    }

                    is LoadingState.Ready -> {
                        context?.let { getLoadingDialog()?.hideLoading() }
                    }
                }
            }
        }

        viewModel.dialogEvent.observe(
            viewLifecycleOwner,
            ObserverWrapper { _: String -> showConfirmCancelDialog() }
        )
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.dialogFlow
                .collectLatest { dialog ->
                    dialog?.showHideDialog()
                }
        }
        binding.ivClear.setOnClickListener(TripsClickListener(this, 0))
        binding.toolbar.setOnClickListener(TripsClickListener(this, 1))
        binding.root.setOnClickListener(TripsClickListener(this, 2))
        // The navigation icon always hides the keyboard and finishes the activity, unlike back
        // press.
        binding.toolbar.setNavigationOnClickListener {
            context?.hideKeyboard()
            activity?.finish()
        }

        activity?.onBackPressedDispatcher?.addCallback(this) {
            // While in search mode, back runs the same action as a toolbar tap (code 1) instead of
            // closing; the callback is bound to this fragment's lifecycle.
            if (viewModel.flagFlow.value) TripsClickListener(this@TripsHomeFragment, 1).onClick(binding.root) else activity?.finish()
        }

        // Each key is paired with its own TripsResultListener index, 0 to 2; the third key exists
        // only as this literal.
        h6.a(this,confirmCancelNoteUpdateKey, TripsResultListener(this, 0))
        h6.a(this,unsavedLogbookWarningKey, TripsResultListener(this, 1))
        h6.a(this,"UNSAVED_DATA_CHANGE_WARNING", TripsResultListener(this, 2))
    }

    override fun onDestroyView() {
        // The pager adapter was built on the child fragment manager and the view lifecycle, so it
        // is dropped along with the view.
        binding.tabsViewpager.apply {
            adapter = null
        }
        binding.etRegistration.apply {
            onFocusChangeListener = null
            removeTextChangedListener(viewModel.searchWatcher)
        }
        // super is called after the bindings have been used to detach listeners.
        super.onDestroyView()
    }

    var currentTabPosition = 0
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var tripsVehicleListAdapter: VehicleSearchAdapter

    /**
     * Attached and shown on the parent fragment manager under confirmCancelNoteUpdateKey, the same
     * key registered with TripsResultListener(this, 0) in onCreated. The configured dialog is
     * returned to the caller.
     */
    fun showConfirmCancelDialog(): GenericDialog {
        return GenericDialog()
            .attach(getParentFragmentManager(), confirmCancelNoteUpdateKey)
            .apply {
                setDialogStyle(InfoDialogStyle.INFO)
                setCancelable(false)
                setMessage(R3.b(R.string.confirm_cancel_notes_update,null))
                setSecondButton(R3.b(R.string.Cancel, null))
                setFirstButton(R3.b(R.string.Continue, null))
                setCanceledOnTouchOutside(true)
            }
            .also { it.show(getParentFragmentManager(), confirmCancelNoteUpdateKey) }
    }

    /**
     * True when filtersFlow currently holds a non-empty value.
     */
    fun hasActiveFilters(): Boolean = !viewModel.filtersFlow.value.isEmpty()

    /**
     * Passes the current vehicle and date range as preselections. Each entry is null when there is
     * no vehicle or range, and dates are wrapped in NavLocalDateTime.
     */
    fun openTripsFilter() {
        val navController = B6.a(this)
        val directions = TripsFilterDirection()
        val arguments = directions.arguments
        arguments["preSelectVehicle"] = viewModel.selectedVehicle.value
        arguments["preSelectStartDate"] = viewModel.dateRange.value?.first?.let { NavLocalDateTime(it) }
        arguments["preSelectEndDate"] = viewModel.dateRange.value?.second?.let { NavLocalDateTime(it) }
        arguments["vehiclePickerTitle"] = R3.b(R.string.Vehicle_List, null)
        arguments["toolbarTitle"] = R3.b(R.string.back, null)
        B7.a(navController, directions)
    }

    fun selectVehicle(vehicle: FleetList) {
        // Stores the entry with the same id from DataHelper's fleet list, not the passed object;
        // the result is null when the list is missing or has no match.
        viewModel.selectedVehicleMutable.value = DataHelper.instance.getFleetListModel()?.fleetlist?.find {
            it.id == vehicle.id
        }
        // noSignal comes from the passed vehicle, not from the looked-up entry.
        viewModel.noSignal = vehicle.isNoSignal()

        // setText also runs searchWatcher with the registration, and the search mode and focus are
        // then cleared.
        binding.etRegistration.setText(vehicle.registration)
        viewModel.flagFlow.value = false
        binding.etRegistration.clearFocus()
    }

    private fun vehicleListAdapterClick(
        adapter: RecyclerView.Adapter<*>,
        itemCount: Int,
        items: FleetList,
        action: TripsVehicleAdapterClickAction
    ) {
        // Only VEHICLE_ITEM selects a vehicle; every other action does nothing.
        when (action) {
            TripsVehicleAdapterClickAction.VEHICLE_ITEM -> {
                selectVehicle(items)
            }

            else -> Unit
        }
    }
}
