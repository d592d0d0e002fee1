/*
 * Shows a paged list of vision events under filter chips for date range, vehicles and event types,
 * and routes taps on rows to footage, sharing, calendar insertion or footage requests.
 * onCreateView wires five controls to VisionEventsClickListener. onCreated starts coroutines on
 * the view lifecycle that feed the view model's selection flows into chip labels and its events
 * flow into the adapter. The adapter's onEventClick and onStateClick callbacks point back at
 * handlers here, so taps on rows and on state cards act on the same VisionEventsViewModel that
 * fills the list.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.list

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.syleno.enduser.constant.DateFormats
import com.syleno.enduser.databinding.FragmentVisionEventsListBinding
import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import com.syleno.enduser.network.requests.BasePaginationReq
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.BaseRecyclerUiModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericState
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsBaseFragment
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsListCallback
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsViewModel
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_event_picker.MultipleEventPickerItem
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_event_picker.MultipleEventPickerViewModel
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_vehicle_picker.MultipleVehiclePickerViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.L3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.android.material.chip.Chip

import dagger.hilt.android.AndroidEntryPoint

import java.time.DateTimeException
import java.time.LocalDateTime

import javax.inject.Inject

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint(VisionEventsBaseFragment::class)
class VisionEventsListFragment : Hilt_VisionEventsListFragment<FragmentVisionEventsListBinding>() {

    /**
     * The view model is scoped to this fragment's own viewModelStore and is created on first
     * access through eventsViewModel.
     */
    private val eventsViewModelLazy =
        createViewModelLazy(VisionEventsViewModel::class, { viewModelStore })

    /**
     * The base class gets the same VisionEventsViewModel instance that feeds the list and chips.
     */
    override val viewModel: BaseViewModel
        get() = eventsViewModel

    /**
     * Hilt sets this before onCreated runs, which attaches it to the RecyclerView and sets its
     * click callbacks.
     */
    @Inject
    lateinit var eventsAdapter: VisionEventsAdapter

    private val eventsViewModel: VisionEventsViewModel
        get() = eventsViewModelLazy.value

    /**
     * The picker view models share this fragment's viewModelStore, so they last exactly as long as
     * the fragment does.
     */
    private val vehiclePickerViewModelLazy =
        createViewModelLazy(MultipleVehiclePickerViewModel::class, { viewModelStore })

    private val eventPickerViewModelLazy =
        createViewModelLazy(MultipleEventPickerViewModel::class, { viewModelStore })

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentVisionEventsListBinding.inflate(inflater)

    override fun onCreateView() {
        // One listener class serves all five controls. The only difference between them is the
        // index from 0 to 4 passed with the fragment.
        binding.visionBtnDateRange.setOnClickListener(VisionEventsClickListener(this, 0))
        binding.visionEventItemChipsVehicles.setOnClickListener(VisionEventsClickListener(this, 1))
        binding.visionEventItemChipsEvents.setOnClickListener(VisionEventsClickListener(this, 2))
        binding.visionBtnChipsClear.setOnClickListener(VisionEventsClickListener(this, 3))
        binding.txtRequestFootage.setOnClickListener(VisionEventsClickListener(this, 4))
        arguments
    }

    /**
     * When both ends fall on the same calendar day, one formatted value is shown. Otherwise both
     * ends are joined by " - ". A DateTimeException goes to r3.a before setText runs, so the
     * button keeps its previous label.
     */
    private fun updateDateRange(from: LocalDateTime?, until: LocalDateTime?) {
        try {
            if (from != null) {
                val date = from.toLocalDate()
                // For example, a start at 08:00 and an end at 17:30 on the same day produce the
                // single-value label. The time of day is ignored in this comparison.
                if (date != null && until != null && date.isEqual(until.toLocalDate())) {
                    binding.visionBtnDateRange.setText(L3.d(from, DateFormats.DATE_yyyy_MM_FORMATTER))
                    return
                }
            }
            binding.visionBtnDateRange.setText(
                "${from?.let { L3.d(it, DateFormats.DATE_yyyy_MM_FORMATTER) }} - ${
                    until?.let { L3.d(it, DateFormats.DATE_yyyy_MM_FORMATTER) }
                }"
            )
        } catch (e: DateTimeException) {
            r3.a(e)
        }
    }

    /**
     * Manual text takes precedence over picked events. Blank manual text falls back to the
     * events_manual_event string. Any picked events then add "+N", where N is the full count,
     * because the manual entry comes first. For example, "Speeding" with 2 events gives "Speeding
     * +2".
     */
    private fun bindEventsChip(events: List<MultipleEventPickerItem>?, manualEventText: String?) {
        val chip = binding.visionEventItemChipsEvents
        if (!events.isNullOrEmpty() || manualEventText != null) {
            if (manualEventText != null) {
                val label = if (manualEventText.isBlank()) {
                    R3.b(R.string.events_manual_event, null).getString(chip.context.resources)
                } else {
                    manualEventText
                }
                chip.text = if (!events.isNullOrEmpty()) "$label +${events.size}" else label
            } else if (events != null) {
                chip.text = if (events.size == 1) {
                    events[0].name
                } else {
                    "${events[0].name} +${events.size - 1}"
                }
            }
            // Any active filter, whether manual or picked, highlights the chip. With neither, the
            // chip resets to the default label in neutral colours.
            setChipHighlighted(chip, true)
        } else {
            chip.text = R3.b(R.string.events_events, null).getString(chip.context.resources)
            setChipHighlighted(chip, false)
        }
    }

    /**
     * One vehicle shows its name alone. Several show the first plus a count of the rest, so ["Van
     * 1", "Van 2", "Van 3"] gives "Van 1 +2". A null or empty list restores the default label.
     */
    private fun bindVehiclesChip(vehicles: List<String>?) {
        val chip = binding.visionEventItemChipsVehicles
        if (!vehicles.isNullOrEmpty()) {
            chip.text = if (vehicles.size == 1) vehicles[0] else "${vehicles[0]} +${vehicles.size - 1}"
            setChipHighlighted(chip, true)
        } else {
            chip.text = R3.b(R.string.events_vehicles, null).getString(chip.context.resources)
            setChipHighlighted(chip, false)
        }
    }

    // Orange styling marks a chip whose filter is active, neutral styling one without a filter
    private fun setChipHighlighted(chip: Chip, highlighted: Boolean) {
        // Both branches set all four colour properties, so a chip that switches state keeps no
        // colour from its previous state.
        if (highlighted) {
            chip.setTextColor(ContextCompat.getColor(chip.context, R.color.syleno_orange))
            chip.chipBackgroundColor =
                ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.syleno_orange_8pct))
            chip.chipStrokeColor = ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.syleno_orange))
            chip.closeIconTint = ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.syleno_orange))
        } else {
            chip.setTextColor(ContextCompat.getColor(chip.context, R.color.black))
            chip.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.white))
            chip.chipStrokeColor = ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.view_light_grey))
            chip.closeIconTint = ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.view_light_grey))
        }
    }

    override fun onCreated(arguments: Bundle?) {

        // When asked to restart, reload the events list from the first page and consume the flag
        this.arguments?.getBoolean("restart_list", false)?.takeIf { it }?.let {
            eventsViewModel.run {
                // hasNextPage is cleared before a first-page request made with a default
                // BasePaginationReq.
                hasNextPage = false
                loadEvents(BasePaginationReq(), VisionEventsListCallback(), true).start()
            }
            // Removing the flag stops a later onCreated that reads the same arguments from
            // restarting the list again.
            this.arguments?.remove("restart_list")
        }

        initToolbar(
            title = R3.b(R.string.events_events, null),
            toolbar = binding.visionToolbar,
            onNavigationClick = {
                finish()
            }
        )

        /*
         * Each of the filters can be null or not null at any point in time.
         * The chips bindings take the values into account and adapt the format of the label accordingly
         */
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops a bind still in progress when a newer vehicle selection arrives.
            eventsViewModel.getSelectedEventVehicles().collectLatest {
                bindVehiclesChip(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            eventsViewModel.getSelectedEvents().collectLatest {
                // The manual text is read only when the selected-events flow emits. A change to
                // that text alone does not redraw the chip until the next emission.
                bindEventsChip(it, eventsViewModel.getSelectedEventsText())
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // from and until are wrapped as epoch seconds and converted in the device's default
            // zone before formatting.
            eventsViewModel.getSelectedEventsTimeFlow().collect {
                updateDateRange(
                    EpochSeconds(it.from).toLocalDateTimeDefaultZoneSafe(),
                    EpochSeconds(it.until).toLocalDateTimeDefaultZoneSafe()
                )
            }
        }

        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting when the view lifecycle drops below STARTED and
            // restarts when it returns, so the adapter is not updated while the view is stopped.
            eventsViewModel.eventsFlow.flowWithLifecycle(lifecycleOwner.lifecycle).collectLatest {
                bindEventAdapter(it)
            }
        }

        binding.visionRvEvents.apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(context)
            adapter = eventsAdapter
            setHasFixedSize(true)
            // The scroll listener receives the layout manager assigned just above, so this line
            // must stay after that assignment.
            addOnScrollListener(VisionEventsScrollListener(this@VisionEventsListFragment, layoutManager))
        }

        eventsAdapter.onEventClick = ::eventsListAdapterClick

        eventsAdapter.onStateClick = ::genericStateClickListener
    }

    /**
     * Dispatches a row action for one event model. Footage and details navigation do nothing when
     * no screen navigator is available.
     */
    private fun eventsListAdapterClick(
        position: Int,
        model: VisionEventsRes,
        clickAction: VisionEventAdapterClickAction
    ) {
        when (clickAction) {
            VisionEventAdapterClickAction.ViewFootage -> {
                eventsViewModel.getScreenNavigator()?.goToLiveVisionFootage(model)
                eventsViewModel.sendDelphiEvent("View Event Footage")
            }

            VisionEventAdapterClickAction.Share -> {
                eventsViewModel.shareFootage(model)
            }

            VisionEventAdapterClickAction.Calendar -> {
                eventsViewModel.sendDelphiEvent("Add To Calendar")
                // A missing context returns from the whole handler, because runCatching is inline.
                // Any exception thrown while starting the insert activity goes to r3.a instead of
                // propagating.
                runCatching {
                    (context ?: return).startActivity(Intent(Intent.ACTION_INSERT).apply {
                        data = Events.CONTENT_URI
                        putExtra(
                            @Suppress("DEPRECATION")
                            Events.EVENT_LOCATION,
                            model.event_lat_lon
                        )
                        putExtra(Events.TITLE, model.event_name)
                        // Begin and end times are added only when conversion succeeds. The end is
                        // the event time plus 300 seconds, which gives the calendar entry a
                        // five-minute span.
                        model.event_date?.toLocalDateTimeDefaultZoneSafe()?.toEpochMillis()?.let {
                            putExtra(
                                CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                                it
                            )
                        }
                        model.addSeconds(5 * 60)?.toLocalDateTimeDefaultZoneSafe()?.toEpochMillis()?.let {
                            putExtra(
                                CalendarContract.EXTRA_EVENT_END_TIME,
                                it
                            )
                        }
                    })
                }.getOrElse {
                    r3.a(it)
                }
            }

            VisionEventAdapterClickAction.RequestFootage -> {
                // With no navigator, nothing happens. If the selected vehicle's device_id matches
                // the event's, the event goes alone. A different vehicle is wrapped together with
                // the event. With no selected vehicle, the event goes alone.
                eventsViewModel.getScreenNavigator()?.let { m ->
                    eventsViewModel.getSelectedEventVehicle().value?.second?.let { vehicle ->
                        if (vehicle.device_id == model.device_id) {
                            m.goToLiveVisionConfirmation(model)
                        } else {
                            m.goToLiveVisionConfirmation(VisionPartitionedEventsAndEventDate(vehicle, model))
                        }
                    } ?: m.goToLiveVisionConfirmation(model)
                }
            }

            VisionEventAdapterClickAction.FullDetails -> {
                eventsViewModel.getScreenNavigator()?.goToLiveVisionFootage(model)
                eventsViewModel.sendDelphiEvent("View Footage Details")
            }
        }
    }

    private fun genericStateClickListener(pos: Int, model: GenericStateCard, clickAction: GenericCardStateClickAction) {
        when (clickAction) {
            // Progress is shown, and then fetchRegisteredFleets and loadEvents are called in that
            // order in one coroutine on the fragment's lifecycleScope.
            GenericCardStateClickAction.Reload -> {
                evShowProgress.trigger(true)
                lifecycleScope.launch {
                    eventsViewModel.fetchRegisteredFleets()
                    eventsViewModel.loadEvents()
                }
            }

            // Both the permission card and the add-device card open the LiveVision help guide.
            GenericCardStateClickAction.LocationPermission, GenericCardStateClickAction.AddDevice -> {
                showHideProgress(true)
                HelpGuideHelper.launchHelpGuide(activity, HelpGuideItem.LiveVision())
            }

            else -> {}
        }
    }

    /**
     * Null entries are dropped, so [a, null, b] gives two rows. The no-data card is added only
     * when the list is empty and isFetchingFromApi is false, so an empty list shown during a fetch
     * gets no no-data card.
     */
    private fun VisionEventsAdapter.getFilteredAdapterItems(list: List<VisionEventsRes?>?): List<BaseRecyclerUiModel<*>?>? {

        // A null response yields null; an empty one the no-data card below.
        if (list == null)
            return null

        val listItems = mutableListOf<BaseRecyclerUiModel<*>?>()

        list.forEach { item ->
            item?.let {
                listItems.add(VisionEventsAdapterUiModel(it))
            }
        }

        if (eventsViewModel.isFetchingFromApi.not() && listItems.isEmpty())
            listItems.add(GenericStateCard(state = GenericState.NoData))

        return listItems
    }

    /*
     * ************************************************
     * ****************** OBSERVERS *******************
     * ************************************************
     */

    private fun bindEventAdapter(it: DataVisibility<List<VisionEventsRes?>?>?) {
        (it as? DataVisibility.VisibleData)?.let { dataVisibility ->
            eventsAdapter.reInitList(
                controlVisibityFlag = dataVisibility.hasNextPage,
                list = eventsAdapter.getFilteredAdapterItems(dataVisibility.data)
            )
        }
    }
}
