/*
 * Runs a vehicle's daily-trip mode on the home screen. A click turns it on by starting a polling
 * loop that fetches trip events for the chosen vehicle, and turns it off by cancelling that loop
 * and clearing the trip. Results with events go into loadEventActivityList, whose collector copies
 * them into the HomeViewModel UI state, while tripBtnState moves the trip button between reset,
 * disabled, download and refresh-spinner states. Lifecycle start and stop and the connectionFlow
 * of D7.a() pause and resume the loop through the shared isPaused flag. dailyTripViewModelInit
 * must run first, because it starts the collectors and clears the job references that fetchEvents
 * checks.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes

import android.app.Application
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.trips.CTMapTripData
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.repository.EventsActivityData
import com.syleno.enduser.repository.TripsRepository
import com.syleno.enduser.ui.components.views.DisabledState
import com.syleno.enduser.ui.components.views.DownloadState
import com.syleno.enduser.ui.components.views.ResetState
import com.syleno.enduser.ui.components.views.SpinnerState
import com.syleno.enduser.ui.components.views.RefreshSpinnerView
import com.syleno.enduser.ui.components.views.CompletedAction
import com.syleno.enduser.ui.components.views.RunningAction
import com.syleno.enduser.ui.screens.home.EventViewSource
import com.syleno.enduser.ui.screens.home.FilterActionType
import com.syleno.enduser.ui.screens.home.HomeViewModel
import com.google.android.gms.internal.mlkit_vision_barcode.D7
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.R3
import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.InfoDialogStyle
import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlin.coroutines.coroutineContext

/**
 * Registered as a lifecycle observer so that ON_START and ON_STOP can resume and pause polling;
 * all coroutines run in the HomeViewModel's viewModelScope.
 */
class HomeViewModelDailyTrip(
    private val viewModel: HomeViewModel,
    private val mTripsRepository: TripsRepository,
    private val mApplication: Application,
    private val preferencesManager: PreferencesManager,
    ) : LifecycleEventObserver {


    /**
     * Last repository result, passed back on the next call so the repository can build on the
     * earlier data.
     */
    private var originalData: EventsActivityData? = null
    /**
     * Holds the latest trip data; null means nothing is loaded, and the retry rule in the
     * exception handler treats it that way.
     */
    private val loadEventActivityList = MutableStateFlow<CTMapTripData?>(null)
    val tripBtnState =
        MutableStateFlow<SpinnerState>(ResetState)
    private var fetchEventsJob: Job? = null
    private var fetchEventsLoopJob: Job? = null
    private var lastFetchTime: String? = null
    private var isPaused = false
    private var retry = 0
    private var fetchStartTime: Long = 0
    private var shouldFilterOnExit = false
    /**
     * Mirrors tripBtnState through the collector in dailyTripViewModelInit and is also set on each
     * successful fetch; resumeBtnStates restores the button from it.
     */
    private var previousValidState: SpinnerState = tripBtnState.value

    /**
     * With retry counted per launch and reset on success, the handler stops polling on the fourth
     * consecutive failure (retry 4 > 3).
     */
    private val maxAutoRetries = 3
    val DAILYTRIP_EMPTY_DIALOG = "DAILYTRIP_EMPTY_DIALOG"

    private fun dailyTripAnalytics(isDailyTripStarting: Boolean) {
        val eventName = if (isDailyTripStarting) "dailytrip_init" else "dailytrip_exit"
        v7.c(mApplication, eventName)
    }


    /**
     * Starts the loop only when D7.a().isConnected() is true and no loop is running, so repeated
     * clicks cannot start a second loop until stopFetchEvents or initResetValues clears
     * fetchEventsLoopJob.
     */
    private fun fetchEvents() {
        if (D7.a().isConnected() && fetchEventsLoopJob == null) {
            viewModel._resetBtnState.value = false
            viewModel.uiState.value = viewModel.uiState.value.copy(
                viewModel.uiState.value.fleetUnitOptions?.copy(trip = true, isSelected = true, tripData = null),
                false
            )

            // With no chosen vehicle or a null id, no loop starts, but uiState already shows trip
            // = true.
            viewModel.chosenVehicle.value?.first?.let {fleetUnit->
                fetchEventsLoopJob = fleetUnit.id?.let { VID ->
                    startFetching(VID.toLong())
                }
            }

            // Whether the loop ends by cancellation or failure, its completion resets the button
            // and clears the trip data.
            fetchEventsLoopJob?.let { lastEventJob->
                lastEventJob.invokeOnCompletion { fetchEventsCompleted(it) }
            }
        }
    }

    /**
     * False only while the button shows DownloadState and no trip data has arrived yet.
     */
    fun isReady(): Boolean {
        return tripBtnState.value !is DownloadState || loadEventActivityList.value != null
    }

    private fun fetchEventsCompleted(error: Throwable?) {
        tripBtnExit()
        loadEventActivityList.value = null
    }

    /**
     * Clears every per-trip field so that the next fetchEvents sees no running loop and starts
     * with no lastFetchTime and a zero retry count.
     */
    private fun initResetValues() {
        fetchEventsJob =null
        fetchEventsLoopJob= null
        lastFetchTime= null
        isPaused= false
        retry= 0
        fetchStartTime= 0
        shouldFilterOnExit= false
    }

    fun dailyTripViewModelInit() {
        initResetValues()
        viewModel.viewModelScope.launch {
            // Null values are skipped, so clearing the flow leaves the last tripData in uiState
            // until another call overwrites it.
            loadEventActivityList.collectLatest { dailyTripDetails ->
                dailyTripDetails?.let {
                    viewModel.uiState.value = viewModel.uiState.value.copy(
                        fleetUnitOptions = viewModel.uiState.value.fleetUnitOptions?.copy(
                            tripData = it
                        )
                    )
                }
            }
        }

        viewModel.viewModelScope.launch {
            tripBtnState.collectLatest {
                previousValidState = it
            }
        }

        // Observe network state
        viewModel.viewModelScope.launch {
            // Connecting resumes polling and disconnecting pauses it, the same way lifecycle start
            // and stop do.
            D7.a().connectionFlow.collectLatest { isConnected ->
                if (isConnected) {
                    resumeFetchEvents()
                } else {
                    pauseFetchEvents()
                }
            }
        }
    }

    /**
     * Get the tag for the daily trip empty dialog
     */



    /**
     * Dialog for when no daily trip data is found
     */
    fun dailyTripEmptyDialog(manager: FragmentManager): GenericDialog {
        // The tag DAILYTRIP_EMPTY_DIALOG is the key under which the dialog is attached to the
        // FragmentManager.
        return GenericDialog().attach(manager, DAILYTRIP_EMPTY_DIALOG).apply {
            setTitle(R3.b(com.syleno.fleet.R.string.global_daily_trip, null))
            setDialogStyle(InfoDialogStyle.INFO)
            setCanceledOnTouchOutside(false)
            setMessage(R3.b(com.syleno.fleet.R.string.home_dailytrip_empty_data_msg, null))
            setFirstButton(R3.b(com.syleno.fleet.R.string.lbl_close, null))
        }
    }

    /**
     * Handle daily trip click action from different event sources
     */
    suspend fun handleDailyTripClickAction(eventSource: EventViewSource) {
        // Both sources toggle on fleetUnitOptions.trip. From the bottom sheet, a click while a
        // trip is on only closes vehicle details and leaves the trip running.
        when (eventSource) {
            EventViewSource.HOME_BOTTOMSHEET -> {
                // FROM HOME SCREEN - BOTTOM SHEET
                val fleetUnitOptions = viewModel.uiState.value.fleetUnitOptions
                if (fleetUnitOptions?.trip == true) {
                    viewModel.openVehicleDetails.value = false
                } else {
                    viewModel.dailyTrip.fetchEvents()
                    dailyTripAnalytics(true) // INIT DAILY TRIP
                }
            }

            EventViewSource.HOME_SCREEN -> {
                val fleetUnitOptions = viewModel.uiState.value.fleetUnitOptions
                if (fleetUnitOptions?.trip == true) {
                    // RESET POI AND GEOFENCE TO PREVIOUS VALUES
                    if (!preferencesManager.isPoiVisible()) {
                        if (!preferencesManager.isGeofenceVisible()) {
                            viewModel.showGeoFences.value = false
                        }
                        viewModel.showPoi.value = false
                    }

                    // Applies the filter that filterOnEnter put off during the trip, once, and
                    // then clears the flag.
                    if (shouldFilterOnExit) {
                        viewModel.vehicleScope._filterVehicle.value = "R.id.all_vehicle" to FilterActionType.KEEP_SELECTED_VEHICLE
                        shouldFilterOnExit = false
                    }

                    viewModel._resetBtnState.value = false
                    // Suspends until the jobs are cancelled and the UI state shows trip = false.
                    viewModel.dailyTrip.stopFetchEvents()
                    dailyTripAnalytics(false) // EXIT FROM DAILY TRIP
                } else {
                    viewModel.dailyTrip.fetchEvents()
                    dailyTripAnalytics(true) // INIT DAILY TRIP
                }
            }
        }
    }

    /**
     * Only ON_START and ON_STOP matter; every other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE,
            Lifecycle.Event.ON_RESUME,
            Lifecycle.Event.ON_PAUSE,
            Lifecycle.Event.ON_DESTROY,
            Lifecycle.Event.ON_ANY -> {}
            Lifecycle.Event.ON_START -> resumeFetchEvents()
            Lifecycle.Event.ON_STOP -> pauseFetchEvents()
        }
    }

    private fun startFetching(vehicleId: Long): Job {
        return viewModel.viewModelScope.launch {
            fetchLoop(vehicleId)
        }
    }

    private suspend fun fetchLoop(vehicleId: Long) {
        // Runs until the loop job is cancelled; cancellation ends it at the join or delay where it
        // is suspended.
        while (coroutineContext.isActive) {
            if (!isPaused) {
                // Start a single fetch if one is not already running
                if (fetchEventsJob == null || !fetchEventsJob!!.isActive) {
                    fetchEventsJob = loadEventActivityList(viewModel, vehicleId, lastFetchTime)
                    fetchEventsJob?.let {
                        it.invokeOnCompletion { error -> onFetchEventsJobCompleted(error) }
                        joinAll(it) // Wait for the request to complete
                    }
                }
                // The wait starts after the fetch has finished, so a 3 s fetch gives about 23 s
                // from one start to the next.
                delay(20000) // Wait for 20 seconds before next cycle
            } else {
                // While paused, no request is made, but pausing is checked again every second, so
                // polling resumes within about a second of isPaused turning false.
                delay(1000) // Check state every second if paused
            }
        }
    }

    /**
     * Runs after each single fetch. Failures while the loop is active change nothing here, because
     * the exception handler in loadEventActivityList has already set the button.
     */
    private fun onFetchEventsJobCompleted(error: Throwable?) {
        val fetchLoopJob = fetchEventsLoopJob
        if (fetchLoopJob != null) {
            // The loop was cancelled or has ended, so the trip is cleared, as on loop completion.
            if (!fetchLoopJob.isActive) {
                tripBtnExit()
                loadEventActivityList.value = null
            } else if (error == null) {
                // SUCCESS
                fetchStartTime = System.currentTimeMillis()
                // The spinner is stamped with the time this success was handled.
                previousValidState=RefreshSpinnerView.States.ON(fetchStartTime, action = null)
                tripBtnState.value = previousValidState
            }
        } else {
            tripBtnExit()
            loadEventActivityList.value = null
        }
    }

    /**
     * Handle pause state based on network connectivity and user action
     */
    fun pauseFetchEvents() {
        // Polling stops whatever the cause, but the button changes only when D7.a().isConnected()
        // is false. A running spinner keeps its fetchStartTime and is marked completed; any other
        // state exits to DisabledState.
        isPaused = true
        if (!D7.a().isConnected()) {
            if (tripBtnState.value is RefreshSpinnerView.States.ON) {
                tripBtnState.value = RefreshSpinnerView.States.ON(fetchStartTime, action = CompletedAction)
            } else {
                tripBtnExit()
            }
        }
    }

    private fun resumeBtnStates() {
        if (tripBtnState.value is RefreshSpinnerView.States.ON) {
            // A spinner marked completed is restarted only when connected; otherwise the state
            // saved in previousValidState is restored.
            if ((tripBtnState.value as RefreshSpinnerView.States.ON).action is CompletedAction && D7.a().isConnected()) {
                tripBtnState.value = RefreshSpinnerView.States.ON(fetchStartTime, action = null)
            } else {
                tripBtnState.value = previousValidState
            }
        } else if (tripBtnState.value is DownloadState) {
            tripBtnState.value = DownloadState
        } else if (!D7.a().isConnected()) {
            tripBtnState.value = DisabledState
        } else {
            tripBtnState.value = ResetState
        }
    }

    /**
     * Handle resume state based on network connectivity and user action
     */
    fun resumeFetchEvents() {
        // Stays paused without a connection, while the button is still brought up to date.
        if (D7.a().isConnected()) {
            isPaused = false
        }
        resumeBtnStates()
    }

    /**
     * Filters the map's vehicles by the chosen filter now, or on the trip's exit while a trip is shown
     */
    fun filterOnEnter(filter: String) {
        // While a trip is shown, the change is put off until the trip is left; otherwise the
        // vehicles are reset at once.
        if (viewModel.uiState.value.fleetUnitOptions?.trip == true) filterOnExit() else viewModel.resetVehicles()
    }

    /**
     * Set up to filter vehicles on exit
     */
    fun filterOnExit() {
        shouldFilterOnExit = true
    }

    /**
     * The button goes to DisabledState when not connected and to ResetState otherwise.
     */
    fun tripBtnExit() {
        if (!D7.a().isConnected()) {
            tripBtnState.value = DisabledState
        } else {
            tripBtnState.value = ResetState
        }
    }

    suspend fun stopFetchEvents() {
        withContext(Dispatchers.Default) {
            fetchEventsJob?.cancel()
            // When a loop exists, its completion callback resets the button and clears the data;
            // without one, this branch does it directly.
            if (fetchEventsLoopJob != null) {
                fetchEventsLoopJob?.cancel()
            } else {
                tripBtnExit()
                loadEventActivityList.value = null
            }
            // Runs after the cancels because they need the job references that this clears.
            initResetValues()

            viewModel.uiState.value = viewModel.uiState.value.copy(
                fleetUnitOptions = viewModel.uiState.value.fleetUnitOptions?.copy(trip = false, isSelected = true, tripData = null)
            )
        }
    }

    private fun loadEventActivityList(viewModelScope: HomeViewModel, vehicleId: Long, lastDate: String?): Job {
        // Sets the button from the failure. No-internet errors mark a running spinner completed
        // only when D7.a().isConnected() is false. Other errors stop the trip, after sending an
        // error message, when retry > 3 or no trip data is loaded yet; otherwise the spinner shows
        // RunningAction.
        val handler = CoroutineExceptionHandler { _, throwable ->
            fetchStartTime = System.currentTimeMillis()
            when (throwable) {
                is InternalException.NoInternetExc -> {
                    if (!D7.a().isConnected()) {
                        tripBtnState.value = RefreshSpinnerView.States.ON(fetchStartTime, action = CompletedAction)
                    }
                }
                else -> {
                    // DO RETRY or STOP
                    if (retry > maxAutoRetries || loadEventActivityList.value == null) {
                        viewModelScope.sendErrorMessage(throwable)
                        // stop retrying once the retry limit is exceeded
                        viewModelScope.viewModelScope.launch {
                            // Launched separately because stopFetchEvents suspends and the handler
                            // cannot.
                            stopFetchEvents()
                        }
                    } else {
                        tripBtnState.value = RefreshSpinnerView.States.ON(fetchStartTime, action = RunningAction())
                    }
                }
            }
        }

        val dailyTripJob = viewModelScope.viewModelScope.launch(handler) {
            // Counted before the request so that a failure leaves the count raised; a success
            // later sets it back to 0.
            retry++
            val lastEventJob = fetchEventsJob
            // DownloadState is shown only if the job held in fetchEventsJob at this moment is not
            // cancelled.
            if (lastEventJob!= null && !lastEventJob.isCancelled) {
                tripBtnState.value = DownloadState
            }

            val newEventActivityList = mTripsRepository.getEventsActivityList(vehicleId, lastDate, originalData)
            originalData = newEventActivityList
            // Reached only on success, so the handler counts consecutive failures only.
            retry = 0
            // SKIP UPDATES IF THE JOB WAS CANCELLED
            if (fetchEventsJob != null && !fetchEventsJob!!.isCancelled) {
                // Becomes the lastDate of the next request, so later fetches ask only for newer
                // events.
                lastFetchTime = newEventActivityList?.lastDate
                // A null lastDate means no events, and an empty CTMapTripData is written straight
                // to uiState, leaving loadEventActivityList unchanged.
                if (newEventActivityList?.lastDate == null) {
                    // NO EVENTS: KEEP DAILY TRIP ON WITH AN EMPTY ROUTE
                    viewModelScope.uiState.value= viewModelScope.uiState.value.copy(
                        fleetUnitOptions = viewModelScope.uiState.value.fleetUnitOptions?.copy(
                            trip = true,
                            tripData = CTMapTripData(null, emptyList(), null))
                    )
                } else {
                    // Picked up by the collector in dailyTripViewModelInit, which copies it into
                    // uiState.
                    loadEventActivityList.value = newEventActivityList.tripData
                    if (newEventActivityList.tripData == loadEventActivityList.value) {
                        // Force update
                        viewModel.autoFocus.value = !(viewModel.autoFocus.value ?: true)
                    }
                }
            }
        }
        return dailyTripJob
    }
}
