/*
 * Runs the home map screen as a fragment that turns the activity-scoped HomeViewModel's flows and
 * LiveData into view changes, and writes user actions back into those same flows. onCreateView
 * inflates the layout and calls bindLiveData, which stores the binding and wires the layout's
 * buttons. onViewCreated then runs the init steps in a set order and ends by asking for location
 * permission; the LocationManager starts only once every requested location permission is granted.
 * SettingsState holds the settings shared with other screens, mirrored from PreferencesManager at
 * start, and its observers drive the filter header, POI and geofence icons. onUiStateUpdate is
 * where a UIState becomes vehicle details, trip drawing, follow-mode zoom and button tints; the
 * search, filter chips, bottom sheet, service lists and refresh button each feed or follow the
 * same view model state.
 */
package com.syleno.enduser.ui.screens.home

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.transition.TransitionManager
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.network.apimodel.login.LoginModel
import com.syleno.enduser.receivers.GpsStatusReceiver
import com.syleno.enduser.ui.components.views.maps.AllVehicles
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.enduser.ui.screens.home.adapters.ServicesRvAdapter
import com.syleno.enduser.ui.screens.home.map_scopes.MapViewPhoneLocation
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ct.platform_services.enums.LocationResultTypes
import ct.platform_services.location.LocationManager
import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.InfoDialogStyle
import ct.uicomponents.views.HomeBottomSheet
import ct.utils.strings.StringRef
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.data.fleet.FleetVehicleModel
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.network.apimodel.login.PaymentDetails
import com.syleno.enduser.ui.components.views.maps.MapConstants
import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.syleno.enduser.ui.screens.home.view_models_controlers.UserFeedbackVM
import com.syleno.enduser.utils.app.logoutUser
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.C3
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.z3
import ct.utils.navigation.NavigationUtils
import kotlinx.coroutines.flow.MutableStateFlow
import android.annotation.SuppressLint
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.internal.mlkit_vision_common.G3
import com.google.gson.Gson
import ct.platform_services.location.LocationRequestConfig
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity
import com.syleno.enduser.ui.components.views.maps.osm.CTMarker
import androidx.core.view.isVisible
import com.syleno.enduser.ui.screens.features.settings.SettingsState
import com.google.android.gms.internal.mlkit_vision_common.u3
import ct.utils.extension.edittext.DebounceTextWatcher
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.updateLayoutParams
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchViewItem
import com.syleno.enduser.utils.app.AppUtils
import com.google.android.gms.internal.mlkit_vision_common.N3
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.android.material.chip.Chip
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import kotlin.math.max
import kotlin.math.min
import android.view.ViewTreeObserver
import com.syleno.enduser.data.fleet.asset.Asset
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.base.adapter.recycler_view.state.BaseRecyclerAdapter
import com.syleno.enduser.ui.components.views.maps.MapViewSylenoCommon
import com.google.android.gms.internal.mlkit_vision_common.R3
import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.ui.screens.features.about.ui.webview.WebViewFragment
import com.syleno.enduser.extension.findNavController
import com.google.android.gms.internal.mlkit_vision_barcode.y7
import android.os.Build
import android.os.Bundle
import ct.uicomponents.permissions.PermissionsHelper
import androidx.fragment.app.setFragmentResultListener
import android.view.LayoutInflater
import javax.inject.Inject
import com.syleno.enduser.ui.base.BaseFragment
import com.syleno.enduser.extension.clickWithDebounce
import kotlinx.coroutines.CoroutineScope
import com.syleno.enduser.ui.components.views.maps.MapViewSyleno
import android.widget.TextView
import android.graphics.Typeface
import com.syleno.enduser.extension.gone
import com.syleno.enduser.extension.show
import com.syleno.enduser.extension.follows
import com.syleno.enduser.extension.assertNotIsSame
import com.syleno.enduser.extension.launchWithStarted
import com.syleno.enduser.ui.base.BaseActivity
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.floatingactionbutton.FloatingActionButton
import android.view.animation.ScaleAnimation
import androidx.lifecycle.asFlow
import com.syleno.enduser.extension.dpToPx
import com.syleno.enduser.extension.statusBarPadding
import com.syleno.enduser.extension.clearFocus

/**
 * The binding is set by bindLiveData from onCreateView, and the lateinit fields gestureDetector,
 * mHomeBottomSheet, locationManager and searchTextWatcher are set by the init steps of
 * onViewCreated. A method that reads one of them must not run before the step that assigns it, or
 * the lateinit read throws.
 */
@SuppressLint("ClickableViewAccessibility")
@AndroidEntryPoint(BaseFragment::class)
class HomeFragment : Hilt_HomeFragment(),
    HomeHandlers {

    // UI Variables
    val mHomeViewModel: HomeViewModel by activityViewModels()
    /**
     * Built by createGestureDetectorToHandleSingleTap and read by the map's touch listener from
     * initMapListeners, so onViewCreated creates it before the listener is installed.
     */
    private lateinit var gestureDetector: GestureDetector
    /**
     * Assigned in initBottomView. animateBS, initFloatingButton, onClickMapTiles and
     * onClickSliderDefault read its behavior, so none of them may run before initBottomView.
     */
    private lateinit var mHomeBottomSheet: HomeBottomSheet

    /**
     * Looked up from the view in initToolbar; if the layout has no toolbar_home view it stays null
     * and every safe call on it is skipped.
     */
    private var mToolbar: Toolbar? = null

    /**
     * Created in initMapView around the map view; onPhoneLocationChanged draws through it with a
     * safe call, so a draw before initMapView does nothing.
     */
    internal var mapViewPhoneLocation: MapViewPhoneLocation? = null
    /**
     * Assigned only in initLocationManager, which runs once location permission is held.
     * onLocationErrorReported reads it, and that method is reached through the manager's own error
     * callback.
     */
    private lateinit var locationManager: LocationManager
    /**
     * Added as a view lifecycle observer (wrapped by androidx.emoji2.text.k) in
     * initLocationManager, beside the location manager.
     */
    @Inject lateinit var gpsStatusReceiver: GpsStatusReceiver

    /**
     * Set by bindLiveData before onViewCreated; every view access in this class goes through it.
     */
    lateinit var binding: HomeFragmentBinding

    /**
     * The search results adapter. bindLiveData, setupRecyclerView and initAdapters each attach it
     * to vehicleSearchResultView, and observeSearchResultsWithLifecycle fills it.
     */
    @Inject lateinit var mSearchAdapter: HomeVehicleSearchAdapter
    /**
     * Serves the homeRvTopService list; its click listener is set inside the homeRvService block
     * of initAdapters and handles the Insurance, Tires, LogBook and BuyNSell features.
     */
    @Inject lateinit var topServicesRvAdapter: ServicesRvAdapter
    /**
     * Serves the homeRvService list; its click listener is set inside the homeRvTopService block
     * of initAdapters and handles the Protector, Carwatch, StartPrevent and LiveVision features.
     */
    @Inject lateinit var servicesRvAdapter: ServicesRvAdapter
    /**
     * Holds the debounced watcher created near the end of initialObservers, so the searchVehicle
     * observer can detach and re-attach it and onDestroyView can remove it.
     */
    private lateinit var searchTextWatcher: TextWatcher

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is created; results from the vehicle list screen go to
     * showVehicleResult.
     */
    private val showVehicleDispatcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            showVehicleResult(it)
        }

    /**
     * Launched by handleShowUserFeedbackPopup; the survey screen's result goes to
     * userFeedbackResult.
     */
    private val userFeedbackDispatcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            userFeedbackResult(it)
        }

    // Dialog tags
    private val MAPSETTINGSGUIDEDIALOG = "MAPSETTINGSGUIDEDIALOG"
    /**
     * Each tag is both the dialog's fragment tag and the fragment result key, so
     * initDialogsListeners can tell which dialog sent a "RESULT" bundle. Renaming one side alone
     * breaks the match.
     */
    private val POINTS_OF_INTEREST_DIALOGS = "POINTS_OF_INTEREST_DIALOGS"
    private val GEOFANCES_DIALOG = "GEOFANCES_DIALOG"
    private val VISION_UPSELL_DIALOG = "VISION_UPSELL_DIALOG"

    /**
     * Handed to the LocationManager in initLocationManager; each fix it reports reaches
     * onLocationUpdated.
     */
    private val locationUpdates: (Location) -> Unit = { location ->
        onLocationUpdated(location)
    }

    /**
     * Also handed to the LocationManager; each error type it reports reaches
     * onLocationErrorReported.
     */
    private val locationError: (LocationResultTypes) -> Unit = { locationResult ->
        onLocationErrorReported(locationResult)
    }

    // Function to handle permission Launcher
    private val multiplePermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // The result maps each requested permission to whether it was granted;
            // onPermissionsResult starts location only when every entry is true.
            onPermissionsResult(it)
        }

    /**
     * Inflates without attaching to the container, since the fragment manager adds the root
     * itself. bindLiveData runs here, so the binding and the button handlers exist before
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        HomeFragmentBinding.inflate(inflater, container, false).also { bindLiveData(it) }.root

    /**
     * Applies a bottom sheet height change given as a lambda. When the sheet is expanded the
     * change runs inside a delayed transition on the home root so it animates, and the transitions
     * on the sheet container are then ended at once; in any other sheet state the change applies
     * directly without animation.
     */
    fun animateBS(changeHeight: () -> Unit) {
        if (mHomeBottomSheet.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            // Animate the height change and finish the bottom sheet transitions right away
            TransitionManager.beginDelayedTransition(binding.homeScreenRoot, null)
            changeHeight()
            TransitionManager.endTransitions(binding.bottomSheetLayout.bottomSheetContainer)
        } else {
            changeHeight()
        }
    }

    /**
     * Does nothing without a context. If fine or coarse location is missing, both are requested
     * together and the result arrives in onPermissionsResult; if both are already granted, the
     * LocationManager starts at once.
     */
    private fun checkAndRequestLocationPermissions() {
        context?.let { context ->
            var isPermissionNeeded = false

            val permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )

            // Check if permissions are granted
            for (perm in permissions) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        perm
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    isPermissionNeeded = true
                    // One missing permission is enough to request the whole array, so checking the
                    // rest would change nothing.
                    break
                }
            }

            // Start Launcher if needed
            if (isPermissionNeeded) {
                multiplePermissionsLauncher.launch(permissions)
            } else {
                // Initiate location manager if we have permission already
                initLocationManager()
            }
        }
    }

    /**
     * Shows the login model's system message in an info dialog with an icon. A null model, a null
     * message or an empty message shows nothing.
     */
    fun checkSystemMessage(loginModel: LoginModel?) {
        loginModel?.out_system_message?.let {
            if (it.isNotEmpty()) {
                infoDialogs.info(
                    it,
                    getString(R.string.system_notice),
                    showIcon = true
                )
            }
        }
    }

    /**
     * Hands the trip event popup to H3.c and removes the marker of the selected trip event from
     * the map's daily trip layer; called on map taps in trip mode, on vehicle deselection and when
     * a non-trip UI state is applied.
     */
    private fun closeDailyTripEventPopup() {
        H3.c(binding.dailyTripEventDetailsPopup, null)
        binding.mapView.dailyTrip.removeTripSelectedMarker()
    }

    /**
     * Each single tap on the map runs handleSingleTapOnMap. The listener returns the base class
     * result, and the map's touch listener ignores it anyway and returns false, so the map still
     * gets the touch for panning and zooming.
     */
    private fun createGestureDetectorToHandleSingleTap() {
        gestureDetector = GestureDetector(requireContext(),
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    handleSingleTapOnMap()
                    return super.onSingleTapUp(e)
                }
            })
    }

    /**
     * The dialog comes from the view model's dailyTrip helper, attached to parentFragmentManager;
     * onUiStateUpdate shows it when a trip has no arrow markers.
     */
    private fun dailyTripEmptyDialog(): GenericDialog {
        return mHomeViewModel.dailyTrip.dailyTripEmptyDialog(parentFragmentManager)
    }

    /**
     * With viewOwnState false the view is set to GONE at once with no animation; with null or true
     * the fab_close animation plays and the view becomes GONE when it ends.
     */
    suspend fun View.fadeButtonCloseAnimation(
        viewOwnState: Boolean? = null,
    ) {
        if (viewOwnState == false) {
            visibility = View.GONE
            return
        }

        startAnimation(AnimationUtils.loadAnimation(context, R.anim.fab_close))
        // The listener goes on the view's current animation, which is the one startAnimation just
        // set, so the GONE at the end applies to this run.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                this@fadeButtonCloseAnimation.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        // Suspends the caller 50 ms so several buttons faded in a row start one after another; the
        // animation itself runs on without waiting.
        delay(50)
    }

    /**
     * With viewOwnState false the call returns and the view is left untouched; with null or true
     * the fab_open animation plays.
     */
    suspend fun View.fadeButtonOpenAnimation(
        viewOwnState: Boolean? = null,
    ) {
        if (viewOwnState != null) {
            if (!viewOwnState) {
                return
            }
        }
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.fab_open))
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // Visibility is set when the animation starts, so a GONE view appears as it scales
                // in rather than after the animation.
                this@fadeButtonOpenAnimation.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        delay(50)
    }

    /**
     * Built when geofences are switched on but the geofence list is empty. It is attached to
     * parentFragmentManager under GEOFANCES_DIALOG, and a "SECOND_BTN" result on that key turns
     * the geofence flag off in initDialogsListeners.
     */
    private fun geofencesDialog(): GenericDialog {
        val dialog = GenericDialog().attach(
            parentFragmentManager,
            GEOFANCES_DIALOG
        )
        dialog.setTitle(
            StringRef(R.string.lbl_geofences)
        )
        dialog.setDialogStyle(InfoDialogStyle.INFO)
        // Not cancelable, so the dialog can only be left through its button.
        dialog.isCancelable = false
        dialog.setMessage(
            StringRef(stringParam = getString(R.string.msg_geofence_list_empty))
        )
        dialog.setFirstButton(
            StringRef(R.string.lbl_close)
        )
        return dialog
    }

    /**
     * The chip counts are updated first, even for null or empty input. Map markers are rebuilt
     * only for a non-empty fleet list, and after they are built the map zooms to default tracking
     * unless a trip is shown or the reset button state is set.
     */
    fun handleAllVehicles(allVehicles: AllVehicles?) {
        updateChipsFilter(allVehicles)
        allVehicles?.let {
            if (!it.fleetList.isNullOrEmpty()) {
                binding.mapView.createAllVehicles(allVehicles) {
                    val fleetUnitOptions = mHomeViewModel.uiState.value.fleetUnitOptions
                    // trip != true also covers null fleet unit options, so with no options at all
                    // the zoom runs as long as the reset state is false.
                    if (fleetUnitOptions?.trip != true && !mHomeViewModel._resetBtnState.value) {
                        binding.mapView.zoomToDefaultTracking()
                    }
                }
            }
        }
    }

    /**
     * Zooms back to the default tracking view unless the reset button state is active.
     */
    fun handleAutoFocus(autoFocus: Boolean?) {
        if (mHomeViewModel._resetBtnState.value == true) {
            return
        }

        binding.mapView.zoomToDefaultTracking()
    }

    /**
     * stateBtn goes to H3.f only when a vehicle is chosen and either a trip is shown or
     * shouldKeepGeofencesOrPois returns true; otherwise it goes to H3.c. Example: vehicle chosen,
     * no trip, showPoi true and allow-all-markers off gives false, so H3.c.
     */
    private fun handleBottomStateBtnVis() {
        val showState = mHomeViewModel.chosenVehicle.value?.let {
            mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true
                    || shouldKeepGeofencesOrPois()
        } ?: false

        binding.stateBtn.apply {
            if (showState) {
                H3.f(this, null)
            } else {
                H3.c(this, null)
            }
        }
    }

    /**
     * Acts only when DataHelper's fleet type differs from the one the view model last recorded, so
     * repeat calls with the same type do nothing. It then records the new type, resets the filter
     * to all vehicles, clears the chosen vehicle and the trip or follow options, clears the reset
     * state and reloads the vehicles.
     */
    fun handleChipsStateChange() {
        if (DataHelper.instance.currentFleetType.value != mHomeViewModel.currentFleetType) {
            // fleet type is changed
            mHomeViewModel.currentFleetType =
                DataHelper.instance.currentFleetType.value

            // clear old pinned vehicle id
            mHomeViewModel.vehicleScope._filterVehicle.value =
                Pair("R.id.all_vehicle", FilterActionType.RESET_ALL_DATA)
            mHomeViewModel.chosenVehicle.value = null
            // copy keeps the chosen vehicle in the state but drops the fleet unit options and sets
            // the second UIState field to false, so no trip or follow state carries over to the
            // new fleet type.
            mHomeViewModel.uiState.value =
                mHomeViewModel.uiState.value.copy(null, false)
            // reset auto focus
            mHomeViewModel._resetBtnState.value = false
            mHomeViewModel.resetVehicles()
        }
    }

    /**
     * Ignores null events, null vehicles and DATA_UPDATE events. A trip of another vehicle reloads
     * the vehicles; otherwise the tracking preference decides between switching off POIs or
     * geofences and showing the state button with a zoom. A new UIState with vehicle details on is
     * then built for the chosen vehicle.
     */
    fun handleChosenVehicle(vehicleCallerEvent: Pair<FleetUnit?, HomeEventCaller?>?) {
        if (vehicleCallerEvent != null) {
            val vehicle = vehicleCallerEvent.first
            if (vehicle != null && vehicleCallerEvent.second != HomeEventCaller.DATA_UPDATE) {
                // Example: a trip is shown for vehicle 7; choosing 7 again gives true and keeps
                // the trip, while choosing 9 gives false and the vehicles are reloaded below.
                val wasTripOfSame = mHomeViewModel.uiState.value
                    .fleetUnitOptions?.trip == true && mHomeViewModel.uiState.value
                    .choosenVehicle?.id == vehicle.id
                if (mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true && !wasTripOfSame) {
                    mHomeViewModel.resetVehicles()
                } else {
                    // With tracking inactive, POIs are switched off; geofences are switched off
                    // too, but only while the map settings guide has not been seen.
                    if (!preferencesManager.isTrackingActive) {
                        if (mHomeViewModel.showPoi.value) {
                            (mHomeViewModel.showPoi as MutableStateFlow<Boolean>).value = false
                        }
                        if (!preferencesManager.isMapSettingsGuideSeen) {
                            if (mHomeViewModel.showGeoFences.value) {
                                (mHomeViewModel.showGeoFences as MutableStateFlow<Boolean>).value =
                                    false
                            }
                        }
                    }
                    else {
                        handleBottomStateBtnVis()
                        binding.mapView.zoomToDefaultTracking()
                    }
                }
                // Follow mode carries over only when the same vehicle's trip stays shown, with
                // null options read as true; every other choice starts in follow mode.
                val followMode =
                    if (wasTripOfSame)
                        mHomeViewModel.uiState
                            .value.fleetUnitOptions?.followMode ?: true
                    else true
                // Trip data carries over in that same case only; otherwise the new state has no
                // trip data.
                val tripData = if (wasTripOfSame)
                    mHomeViewModel.uiState
                        .value.fleetUnitOptions?.tripData
                else null

                val state = UIState(
                    fleetUnitOptions = FleetUnitOptions(wasTripOfSame, followMode, tripData)
                    , vehicleDetails = true, choosenVehicle = vehicle
                )
                // An equal state is not emitted again by the flow, so apply it directly
                if (state == mHomeViewModel.uiState.value)
                    onUiStateUpdate(state)
                (mHomeViewModel.uiState as MutableStateFlow<UIState>).value = state
                context?.let { context ->
                    v7.b(
                        context, "vehicle_selected", "clicked", null
                    )
                }
            }
        }
    }

    /**
     * Shows the map settings guide until the "map_settings_geofence_poi_guide" flag is set. The
     * flag is written only when the dialog's close listener runs, so if the guide is never closed
     * it is offered again on a later visit.
     */
    private fun handleGeofenceAndPOIGuide() {
        if (!preferencesManager.sharedPreferences.getBoolean("map_settings_geofence_poi_guide", false)) {
            mapSettingsGuideDialog()
                .apply {
                    // A dialog already found by tag and currently showing is left alone, so the
                    // guide is not shown twice.
                    if (dialog == null || !dialog!!.isShowing) {
                        closeListener = {
                            this@HomeFragment.preferencesManager.putValue(
                                "map_settings_geofence_poi_guide",
                                true
                            )
                        }
                        // Shown through childFragmentManager, the same manager
                        // mapSettingsGuideDialog searches by tag; using different managers would
                        // make the reuse lookup miss.
                        show(
                            this@HomeFragment.childFragmentManager,
                            MAPSETTINGSGUIDEDIALOG
                        )
                    }
                }
        }
    }

    /**
     * Acts only on true; null and false are ignored. After logoutUser finishes, the login screen
     * is started if the fragment is still attached to an activity.
     */
    fun handleLogout(logedOut: Boolean?) {
        if (logedOut != null) {
            if (logedOut) {
                logoutUser(context, mDatabase, preferencesManager, appNotificationManager) {
                    activity?.let { act ->
                        act.startActivity(
                            callManager.getLoginIntent(act)
                        )
                    }
                }

            }
        }
    }

    /**
     * A null map type is ignored. Otherwise the type's name is stored under "map_type", set on the
     * map view, and the tile overlay is set from the type's ordinal and name plus whether the
     * login model has has_osm_sat (false when there is no login model).
     */
    fun handleMapTiles(mapType: MapConstants.MapType?) {
        if (mapType != null) {
            preferencesManager.putValue(
                "map_type",
                mapType.toString()
            )
            binding.mapView.mCurrentMapType = mapType
            MapUtils.setTileOverlay(
                binding.mapView,
                mapType.ordinal,
                mapType.name,
                preferencesManager.loginModel?.has_osm_sat ?: false
            )
        }
    }

    /**
     * Shows the payment notice with inApp = false for any non-null details; null details show
     * nothing.
     */
    fun handlePaymentNotice(paymentDetails: PaymentDetails?) {
        if (paymentDetails != null) {
            paymentDialog(paymentDetails = paymentDetails, inApp = false)
                .show(parentFragmentManager, PAYMENT_DIALOG)
        }
    }

    /**
     * A null flag is ignored. On true the current geofence list is read through z3.b: null or
     * empty shows geofencesDialog instead of drawing, otherwise the map draws geofences and the
     * state button is re-evaluated. On false the map hides them and the state button is
     * re-evaluated.
     */
    fun handleShowGeoFences(showGeofences: Boolean?) {
        if (showGeofences != null) {
            if (showGeofences) {
                val geoFences =
                    z3.b(DataHelper.instance.geoFenceStream) as List<*>?
                if (geoFences.isNullOrEmpty()) {
                    val dialog = geofencesDialog()
                    dialog.show(parentFragmentManager, GEOFANCES_DIALOG)
                } else {
                    binding.mapView.setShowGeoFences(true)

                    handleBottomStateBtnVis()
                }
                context?.let { context ->
                    v7.b(
                        context, "showGeofences", "clicked", null
                    )
                }
            } else {
                binding.mapView.setShowGeoFences(false)

                handleBottomStateBtnVis()

                context?.let { context ->
                    v7.b(
                        context, "hideGeofences", "clicked", null
                    )
                }
            }
        }
    }

    /**
     * Same pattern as handleShowGeoFences for POIs: on true an empty or null POI list shows
     * pointsOfInterestDialog, otherwise the POIs are drawn; on false they are hidden. The state
     * button is re-evaluated whenever the map's POI display changes.
     */
    fun handleShowPois(showPois: Boolean?) {
        if (showPois != null) {
            if (showPois) {
                val pois = z3.b(DataHelper.instance.poiStream) as List<*>?
                if (pois.isNullOrEmpty()) {
                    val dialog = pointsOfInterestDialog()
                    dialog.show(parentFragmentManager, POINTS_OF_INTEREST_DIALOGS)
                } else {
                    binding.mapView.setShowPoi(true)
                    handleBottomStateBtnVis()
                }
                context?.let { context ->
                    v7.b(
                        context, "showPointsOfInterest", "clicked", null
                    )
                }
            } else {
                binding.mapView.setShowPoi(false)

                handleBottomStateBtnVis()
                context?.let { context ->
                    v7.b(
                        context, "hidePointsOfInterest", "clicked", null
                    )
                }
            }
        }
    }

    /**
     * A null value is ignored. Without questions an error message is shown; with questions the
     * survey screen gets them as a parcelable list and is launched through userFeedbackDispatcher,
     * so its result reaches userFeedbackResult.
     */
    fun handleShowUserFeedbackPopup(ufvm: UserFeedbackVM?) {
        if (ufvm != null) {
            if (ufvm.questions == null) {
                infoDialogs.showMessage(getString(R.string.giveusfeedback_home_dialog_error_msg))
            } else {
                with(callManager) {
                    val questions = ufvm.questions
                    val i = screen(requireContext(), "features.feedback_survey.GiveUsFeedbackActivity")
                    // putParcelableArrayListExtra takes an ArrayList, so the questions are copied
                    // into one.
                    i.putParcelableArrayListExtra("QUESTIONS_LIST", ArrayList(questions))
                    userFeedbackDispatcher.launch(i)
                }
                context?.let { ctx ->
                    v7.b(
                        ctx, "surveyStarted", "clicked", null
                    )
                }

            }
        }
    }

    /**
     * Any single tap on the map closes the search UI, and in trip mode also closes the trip event
     * popup.
     */
    private fun handleSingleTapOnMap() {
        hideSearchFiltersUI()
        if (mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true)
            closeDailyTripEventPopup()
    }

    /**
     * Sets the search list and search count visibility flows to false, hands the search field to
     * H3.c and hides the keyboard. The keyboard is hidden through the focused view's window token;
     * with nothing focused a new View is passed instead.
     */
    private fun hideSearchFiltersUI() {
        (mHomeViewModel.listSearchVisibility as MutableStateFlow<Boolean>).value = false
        (mHomeViewModel.txtSearchCountVisibility as MutableStateFlow<Boolean>).value = false
        H3.c(binding.etSearch, null)
        activity?.let { activityCxt ->
            val imm =
                activityCxt.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.hideSoftInputFromWindow(
                (activityCxt.currentFocus ?: View(activityCxt)).windowToken,
                0
            )
        }
    }

    /**
     * Sets up both service lists the same way: no item animator, variable size, spacing decoration
     * and a scroll listener that updates the blur edges once scrolling stops. It also sets the
     * search adapter's vehicle and group click listeners, which receive this fragment.
     */
    private fun initAdapters() {
        binding.homeServices.homeRvService.apply {
            itemAnimator = null
            setHasFixedSize(false)
            adapter = servicesRvAdapter
            C3.a(this)

            ct.uicomponents.recycler_view.decorators.SpacingItemDecoration(
                context,
                I3.a(32f)
            ).apply {
                addItemDecoration(this)
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager =
                            this@apply.layoutManager as LinearLayoutManager
                        // Runs only when scrolling has stopped. The cast throws unless the list's
                        // layout manager is a LinearLayoutManager.
                        servicesRvScrollPos(
                            layoutManager,
                            binding.homeServices.homeRvServiceLeftBlur,
                            binding.homeServices.homeRvServiceRightBlur
                        )
                    }
                }
            })
            // Insurance, Tires, LogBook and BuyNSell open their screens; a BuyNSell item with a
            // null URL opens nothing. Every item, including unmatched feature types, is still
            // passed to logServiceSelection.
            topServicesRvAdapter.serviceClickListener = { _, item, _ ->
                when (item.serviceType) {
                    is VasFeature.Insurance -> onClickInsurance(null)
                    is VasFeature.Tires -> onClickTyres(null)
                    is VasFeature.LogBook -> onDownloadLogBook()
                    is VasFeature.BuyNSell -> {
                        item.buyAndSellUrl
                            ?.let { url ->
                                with(callManager) {
                                    NavigationUtils.openUrl(
                                        this@apply.context,
                                        url
                                    )
                                }
                            }
                    }
                    else -> {}
                }
                logServiceSelection(item.serviceType)
            }
        }
        binding.homeServices.homeRvTopService.apply {
            itemAnimator = null
            setHasFixedSize(false)
            adapter = topServicesRvAdapter
            C3.a(this)

            ct.uicomponents.recycler_view.decorators.SpacingItemDecoration(
                context,
                I3.a(32f)
            ).apply {

                addItemDecoration(this)
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager =
                            this@apply.layoutManager as LinearLayoutManager
                        servicesRvScrollPos(
                            layoutManager,
                            binding.homeServices.homeRvTopServiceLeftBlur,
                            binding.homeServices.homeRvTopServiceRightBlur
                        )

                    }
                }
            })
            // Protector, Carwatch, StartPrevent and LiveVision open their screens through the
            // HomeHandlers methods with a null view; every item is passed to logServiceSelection.
            servicesRvAdapter.serviceClickListener = { _, item, _ ->
                when (item.serviceType) {
                    is VasFeature.Protector -> onClickProtector(null)
                    is VasFeature.Carwatch -> onClickCarWatch(null)
                    is VasFeature.StartPrevent -> onClickImmobolise(null)
                    is VasFeature.LiveVision -> onClickLiveVision(null)
                    else -> {}
                }
                logServiceSelection(item.serviceType)
            }
        }
        binding.vehicleSearchResultView.apply {
            itemAnimator = null
            setHasFixedSize(false)
            adapter = mSearchAdapter
            mSearchAdapter.itemVehicleClickListener = ItemVehicleSearchClickListener(this@HomeFragment)
            mSearchAdapter.itemGroupClickListener = ItemGroupSearchClickListener(this@HomeFragment)

        }
    }

    //region initBottomView
    private fun initBottomView() {
        // Must be built before initFloatingButton, which adds a slide callback to this sheet's
        // behavior.
        mHomeBottomSheet =
            HomeBottomSheet(
                binding.layoutHomeBottomSheet.rlHomeOuterContainer,
                I3.a(110.0f),
                false,
            )

        // The debounced expand icon opens the sheet fully.
        binding.layoutHomeBottomSheet.layoutHomeExpandIcon.clickWithDebounce {
            mHomeBottomSheet.run { expand() }
        }

        /**
         * Observe if is there any fleet to enable the TrackAll button
         */
        lifecycleScope.launch {
            // Each readiness value enables or disables the Track all entry. The collection runs in
            // the fragment's lifecycleScope, not the view's.
            mHomeViewModel.isFleetReady.collectLatest { isFleetReady ->
                binding.layoutHomeBottomSheet.layoutExtendedCollapsedContent.layoutTrackAll.isEnabled = isFleetReady
            }
        }

        (binding.layoutHomeBottomSheet.layoutExtendedCollapsedContent.layoutTrackAll as LinearLayoutCompat)
            .clickWithDebounce { mHomeViewModel.onTrackAllClick() }

        (binding.layoutHomeBottomSheet.layoutExtendedCollapsedContent.layoutTrackHistory as LinearLayoutCompat)
            .clickWithDebounce { mHomeViewModel.onTrackHistoryClick() }

        (binding.layoutHomeBottomSheet.layoutExtendedCollapsedContent.layoutAssets as LinearLayoutCompat)
            .clickWithDebounce { mHomeViewModel.onAssetsClick() }
    }
    //endregion

    private fun initDialogsListeners() {
        // The listeners are keyed by the same tags the dialogs are attached with on
        // parentFragmentManager. A "SECOND_BTN" result turns POIs or geofences off; for the vision
        // upsell, "FIRST_BTN" opens the live vision feature with the "VISION_BUTTON_CLICK" source
        // and "SECOND_BTN" does nothing.
        setFragmentResultListener(POINTS_OF_INTEREST_DIALOGS) { _, bundle ->
            val resultBundle = bundle.getString("RESULT")
            if (resultBundle == "SECOND_BTN") {
                mHomeViewModel.showPoi.value = false
            }
        }

        setFragmentResultListener(GEOFANCES_DIALOG) { _, bundle ->
            val resultBundle = bundle.getString("RESULT")
            if (resultBundle == "SECOND_BTN") {
                mHomeViewModel.showGeoFences.value = false
            }
        }

        setFragmentResultListener(VISION_UPSELL_DIALOG) { _, bundle ->
            when (bundle.getString("RESULT")) {
                "FIRST_BTN" -> {
                    callManager.getVasFeatureIntent(
                        requireContext(),
                        mHomeViewModel.serviceScope._livevision.value,
                        "VISION_BUTTON_CLICK",
                    ).let {
                        startActivity(it)
                    }
                }
                "SECOND_BTN" -> {}
            }
        }
    }

    /**
     * Places the user marker button by window height from G3.a. Above 800 its top margin is a
     * fifth of the height when the protector is unavailable and a tenth when it is available: a
     * 1600 height gives 320 or 160. At 800 or less, bottomToTop is set to -1 (ConstraintLayout's
     * UNSET), which drops that constraint.
     */
    private fun initFloatingButton() {
        val heightOfWindow = G3.a(activity)

        val fabParams = binding.fabSylenoIcon.layoutParams as ConstraintLayout.LayoutParams
        val userMarkerBottomButton =
            binding.btnUserMarker.layoutParams as ConstraintLayout.LayoutParams

        if (heightOfWindow > 800) {
            userMarkerBottomButton.topMargin =
                if (!mHomeViewModel.serviceScope._protector.value.isAvailable) {
                    heightOfWindow / 5
                } else {
                    heightOfWindow / 10
                }
        } else {
            userMarkerBottomButton.bottomToTop = -1
        }

        binding.btnUserMarker.layoutParams = userMarkerBottomButton

        // After each layout change of the bottom sheet, the posted block keeps the fab's bottom
        // margin at the container height minus the sheet's y plus I3.a(6.0f). Example: container
        // 2000 and sheet y 1700 give 300 plus I3.a(6.0f). Posting lets the sheet's y settle first,
        // and the margin is written only when it differs.
        binding.layoutHomeBottomSheet.homeBottomSheetRoot.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            v.post {
                val offset = ((binding.fabSylenoIcon.layoutParams as ConstraintLayout.LayoutParams).bottomMargin)
                if (offset != (binding.homeContainer.height - v.y).toInt() + I3.a(6.0f)) {
                    (binding.fabSylenoIcon.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                        (binding.homeContainer.height - v.y).toInt() + I3.a(6.0f)
                }
            }
        }

        val bottomSheetCallback =
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}

                // While the sheet is dragged, each slide frame recomputes the same margin and sets
                // the layout params again, so the fab rides along with the sheet's edge.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    fabParams.bottomMargin = (binding.homeContainer.height - bottomSheet.y).toInt() + I3.a(6.0f)
                    binding.fabSylenoIcon.layoutParams = fabParams
                }
            }

        // addBottomSheetCallback guards against registering the same callback twice. Each call
        // builds a new object, so this only skips an instance already in the list.
        mHomeBottomSheet.bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {}
        }

        /**
         * Observe connection status of assigned asset
         */
        viewLifecycleOwner.lifecycleScope.launch {
            // Each true connection value asks the view model for the pairing status; false is
            // ignored. Like the collectors below, it runs only while the view is at least started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mHomeViewModel.isBTVMConnected.collect { isBTVMConnected ->
                    if (isBTVMConnected) {
                        mHomeViewModel.getPairingStatus()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each status value goes to allWasVisitedToday and is then followed by
                // widgetEvent.
                mHomeViewModel.btvmStatus.collect { btvmStatus ->
                    mHomeViewModel.allWasVisitedToday(btvmStatus)
                    widgetEvent()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Once onboarding is complete the fab's click runs onHomeSylenoIconClicked; before
                // that it runs log2DataBadge and the fab's animation is cleared. Each new value
                // sets the click handler again.
                mHomeViewModel.isOnboardingCompleted.collect { isOnboardingCompleted ->

                    if (isOnboardingCompleted) {
                        binding.fabSylenoIcon.clickWithDebounce { mHomeViewModel.onHomeSylenoIconClicked() }
                    } else {
                        binding.fabSylenoIcon.clickWithDebounce { mHomeViewModel.log2DataBadge() }
                        binding.fabSylenoIcon.clearAnimation()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each feature state from the service scope is handed to handleFeaturesResult
                // while the view is started.
                mHomeViewModel.serviceScope.featuresState.collect { handleFeaturesResult(it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The fab's icon follows the icon resource of each state.
                mHomeViewModel.sylenoIconState.collect { state ->
                    binding.fabSylenoIcon.setImageResource(state.iconRes)
                }
            }
        }
    }

    /** The home-screen widget is not here: no widget to refresh. */
    private fun widgetEvent() {}

    /**
     * Does nothing without a context. Builds the manager with the update and error callbacks and
     * LocationRequestConfig(5_000L, 2500L), then adds the GPS receiver wrapper and the manager as
     * view lifecycle observers so they follow the view's lifecycle. GPS status changes are
     * forwarded to the manager, and each map style preference sets up the daily trip lines again.
     */
    private fun initLocationManager() {
        context?.let { ctx ->
            locationManager =
                LocationManager(
                    ctx,
                    locationUpdates,
                    locationError,
                    LocationRequestConfig(5_000L, 2500L),
                )
            viewLifecycleOwner.lifecycle.addObserver(androidx.emoji2.text.k(ctx, gpsStatusReceiver))
            viewLifecycleOwner.lifecycle.addObserver(locationManager)

            GpsStatusReceiver.gpsEnabledLiveData.observe(viewLifecycleOwner) { isLocationEnabled ->
                locationManager.onGpsStatusChanged(isLocationEnabled)
            }

            // Collects while the fragment is at least started; each map style preference re-runs
            // MapUtils.initLines for the daily trip layer.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    mHomeViewModel.mapStylePreference().collect { preference ->
                        MapUtils.initLines(
                            viewLifecycleOwner,
                            binding.mapView.dailyTrip,
                            mHomeViewModel.scope,
                            preference,
                        )
                    }
                }
            }
        }
    }

    private fun initMapConfigurations() {
        MapUtils.initMapViews(binding.mapView, mHomeViewModel.scope)
    }

    /**
     * The touch listener feeds each event to the gesture detector and returns false, so the map
     * still handles panning and zooming. A POI marker click opens the map browser with component
     * type 1 and the POI as JSON; a trip marker click uses type 2.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initMapListeners() {
        binding.mapView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }

        binding.mapView.poiMarkerClickListener = {
            startActivity(
                callManager.getMapBrowserIntent(
                    requireContext(),
                    "_e_map_component_type" to 1,
                    "_e_map_component_data" to Gson().toJson(it),
                ),
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // filterNotNull skips null clicks; collection lives in the view lifecycle scope, so it
            // ends with the view.
            binding.mapView.dailyTrip.onTripMarkerClick.filterNotNull().collectLatest {
                startActivity(
                    callManager.getMapBrowserIntent(
                        requireContext(),
                        "_e_map_component_type" to 2,
                        "_e_map_component_data" to Gson().toJson(it),
                    ),
                )
            }
        }

        // The chosen marker comes with the event that chose it; a click chooses its vehicle.
        binding.mapView.mChoosenMarker.observe(viewLifecycleOwner) { pair ->
            handleMarkerCaller(this, pair)
        }

        // While the view is started, each POI list from DataHelper is passed to the map.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                DataHelper.instance.poiStream
                    .collect { poiList ->

                        binding.mapView.onPoisChanged(poiList)
                    }
            }
        }
    }

    /**
     * Static helpers that take the fragment as a parameter instead of using this.
     */
    companion object {
        @JvmStatic
        private fun openNavigationDrawer(businessModel: HomeFragment, view: View) {
            // Sets openDrawLayout to true; the toolbar's navigation button calls this.
            businessModel.mHomeViewModel.openDrawLayout.setValue(true)
        }

        /**
         * A null pair or null marker does nothing. A CLICK posts the marker's vehicle as chosen
         * with CLICK; postValue delivers it on the main thread later, not within this call.
         * DATA_UPDATE changes nothing.
         */
        @JvmStatic
        private fun handleMarkerCaller(
            businessModel: HomeFragment,
            pair: Pair<CTMarker, HomeEventCaller>?
        ) {
            val caller = pair?.second
            val marker = pair?.first ?: return

            caller?.let {
                when (it) {
                    HomeEventCaller.CLICK -> {
                        businessModel.mHomeViewModel.chosenVehicle.postValue(Pair(marker.vehicle, HomeEventCaller.CLICK))
                    }
                    HomeEventCaller.DATA_UPDATE -> {
                        // nothing to do on data updates
                    }
                }
            }
        }

        @JvmStatic
        private fun onPhoneLocationChanged(businessModel: HomeFragment) {
            // Returns without drawing while no phone location is known yet.
            val location: Location = businessModel.mHomeViewModel.phoneLocation.value ?: return
            businessModel.mapViewPhoneLocation?.displayPhoneLocation(location)
        }
    }

    /**
     * Starts the map at MIN_ZOOM and creates the phone location helper. Clearing the map redraws
     * the phone location, and the map settings guide is offered at the end.
     */
    private fun initMapView() {
        binding.mapView.controller?.setZoom(MapConstants.Zoom.MIN_ZOOM.level)
        mapViewPhoneLocation = binding.mapView.let(::MapViewPhoneLocation)

        // redraw the phone location once the map has been cleared
        binding.mapView.setOnMapClearListener {
            onPhoneLocationChanged(this)
        }

        // The phone's location is drawn on the map while the view is started.
        lifecycleScope.launch { launchPhoneLocationCollection() }
        // Each move of the map decides whether the reset button shows.
        viewLifecycleOwner.launchWithStarted { collectMapMoves() }

        mHomeViewModel.property.postValue(false)
        handleGeofenceAndPOIGuide()
    }

    /**
     * Makes the home toolbar the support action bar with an up button and no title. The casts
     * throw if the host activity is not an AppCompatActivity. The navigation button opens the
     * drawer through the companion helper.
     */
    private fun initToolbar(view: View?) {
        mToolbar = view?.findViewById(R.id.toolbar_home)
        mToolbar?.setTitle(R.string.empty)
        (activity as AppCompatActivity).setSupportActionBar(mToolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.show()
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)

        mToolbar?.setNavigationOnClickListener { view -> openNavigationDrawer(this, view) }
    }

    /**
     * Loads the client trip limit and publishes the stored login model into mLoginModel, which
     * initialObservers then hands to CheckSystemMessageReference.
     */
    private fun initialData() {
        mHomeViewModel.loadClientTripLimit()

        val loginModel = preferencesManager.loginModel
        mHomeViewModel.mLoginModel.setValue(loginModel)
    }

    /** The fragment as the receiver of the home screen's actions, while its view exists. */
    private val getAction: HomeFragment? get() = takeIf { view != null }

    /** The ignition filter values of the vehicle category buttons. */
    private val ACTIVE = true
    private val INACTIVE = false

    /** The map view, while the fragment's view exists. */
    private fun getHomeView(): MapViewSyleno? = view?.let { binding.mapView }

    /** Applies several filter changes in one go. */
    private inline fun batchModifyFilterVM(block: HomeFragment.() -> Unit) = block()

    /** Searches the fleet for [searchTerm] through the view model's search text. */
    private fun filterVM(searchTerm: String) {
        (mHomeViewModel.searchText as MutableStateFlow<String>).value = searchTerm
    }

    /** Sets the ignition filter (true on, false off), stores it and filters the map by that category. */
    private fun setSelectedIgnStatus(status: Boolean) {
        // Stores the choice, updates the shared ignition state (whose observer in initialObservers
        // swaps the ignition views), then applies the filter through the matching view's tag.
        // Example: true uses binding.ignOn and its tag "R.id.ign_on".
        preferencesManager.putValue(PreferencesManager.KEY_SELECTED_IGN_STATUS, status)
        SettingsState.stateSelectedIgnStatus.value = status
        onClickFilter(if (status) binding.ignOn else binding.ignOff)
    }

    /** Clears the ignition filter. */
    private fun setSelectedIgnStatusForceDeselect() {
        // Storing null puts the ignition observer into its else branch: both ignition options
        // hidden and the neutral label shown.
        preferencesManager.putValue(PreferencesManager.KEY_SELECTED_IGN_STATUS, null)
        SettingsState.stateSelectedIgnStatus.value = null
    }

    /** Clears the geofence status selection. */
    private fun setGeofenceForceDeselect() {
        SettingsState.stateGeofenceStatus.value = false
    }

    /**
     * Same as a tap on the refresh button: the fleet list is loaded again.
     */
    private fun onRefreshClick() = onClickRefresh(binding.refreshBtn)

    /** Flips the auto-focus flag, so its observer zooms to the vehicles again. */
    private fun onSetAutoFocusToClosestVehicle() {
        // A null flag counts as true, so the first flip from null gives false; after that false
        // becomes true and true becomes false.
        mHomeViewModel.autoFocus.value = !(mHomeViewModel.autoFocus.value ?: true)
    }

    /** Shows the selected vehicle category of the status header in bold and the others in normal type. */
    private fun updateHeaderFont(isUpdate: Boolean) {
        // Runs only with isUpdate true. Each category view whose tag equals the first element of
        // the vehicle filter pair is bold and the others normal; a view that is not a TextView is
        // skipped by the safe cast.
        if (!isUpdate) return
        val selectedTag = mHomeViewModel.vehicleScope.filterVehicle.value.first
        listOf(binding.allVehicle, binding.ignOn, binding.ignOff, binding.idle, binding.noSignals).forEach {
            (it as? TextView)?.setTypeface(null, if (it.tag == selectedTag) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /** Opens or closes the filter panel; the all-vehicles entry also resets the vehicle filter. */
    private fun onToggleVehicleCategory(view: View = binding.cvStatus, isAllVehicleClicked: Boolean = false) {
        // The all-vehicles entry first resets the filter through onClickFilter, then the panel is
        // toggled.
        if (isAllVehicleClicked) onClickFilter(binding.allVehicle)
        onClickFilterView(view)
    }

    private fun onEndSearch() = onClickEndGroupSearch(binding.txtEndSearch)

    private fun onClearSearchClick() {
        // Clearing the text goes through the debounced watcher, which sets an empty search term.
        binding.etSearch.text?.clear()
    }

    /** Shows or hides the points of interest. */
    private fun onPoisVisibilityChanged() {
        // Flips the POI flag, mirrors it into SettingsState, then applies it. Turning it on with
        // no POIs shows the empty-list dialog while the flag stays true until that dialog's result
        // changes it.
        val show = !mHomeViewModel.showPoi.value
        (mHomeViewModel.showPoi as MutableStateFlow<Boolean>).value = show
        SettingsState.stateShowPoi.value = show
        handleShowPois(show)
    }

    /** Shows or hides the geofences. */
    private fun onGeofenceExternalClick() {
        // Same as the POI toggle for geofences: flag, shared state, then handleShowGeoFences.
        val show = !mHomeViewModel.showGeoFences.value
        (mHomeViewModel.showGeoFences as MutableStateFlow<Boolean>).value = show
        SettingsState.stateGeofenceStatus.value = show
        handleShowGeoFences(show)
    }

    private fun onGeofenceInternalClick() = onGeofenceExternalClick()

    private fun onSettingsClick() = callManager._startFleetSettingActivity(requireActivity())

    private fun onRegisterClick() = startActivity(callManager.screen(requireContext(), "auth.signup.SignUpActivity"))

    /** Hands each home UI state to onUiStateUpdate, in [scope] (the started view lifecycle). */
    private fun observeLifecycleState(scope: CoroutineScope) {
        // collectLatest cancels the handling of the previous state when a new one arrives while
        // onUiStateChanged is still suspended.
        scope.launch { mHomeViewModel.uiState.collectLatest { onUiStateChanged(it) } }
    }

    /**
     * The stored POI, ignition and geofence settings are written into SettingsState before their
     * observers are added, so each observer starts from the stored values once the view is
     * started. The rest wires the click handlers, the view model observers and the search watcher.
     */
    private fun initialObservers() {
        // Mirror the stored preferences into the shared settings state
        val showPoi = preferencesManager.isPoiVisible()
        val stateShowPoi = SettingsState.stateShowPoi
        stateShowPoi.value = showPoi
        val selectedIgnStatus = preferencesManager.getSelectedIgnStatus()
        val stateSelectedIgnStatus = SettingsState.stateSelectedIgnStatus
        stateSelectedIgnStatus.value = selectedIgnStatus
        val geoFencesVisibility = preferencesManager.isGeofenceVisible()
        val stateGeofenceStatus = SettingsState.stateGeofenceStatus
        stateGeofenceStatus.value = geoFencesVisibility

        // ivPoiVisible is shown for either value; only ivPoiHidden depends on the flag.
        stateShowPoi.observe(viewLifecycleOwner) { poivisibility ->
            when {
                poivisibility -> {
                    binding.ivPoiVisible.show()
                    binding.ivPoiHidden.show()
                }

                else -> {
                    binding.ivPoiVisible.show()
                    binding.ivPoiHidden.gone()
                }
            }
        }

        // true shows the ignition-on option, label and icon; false shows the ignition-off option,
        // label and icon; null hides both options and the selected mark and shows the neutral
        // label with the ignition-on icon.
        stateSelectedIgnStatus.observe(viewLifecycleOwner) { selectedValue ->
            when (selectedValue) {
                true -> {
                    binding.ignOn.show()
                    binding.txtIgnitionOn.text = getString(R.string.ign_on)
                    binding.ivSignalIgnitionStatus.setImageDrawable(
                        ContextCompat.getDrawable(
                            binding.ivSignalIgnitionStatus.context,
                            R.drawable.ic_signal_status_ignon_home,
                        )
                    )

                    binding.ivIgnSelectedIgnOn.show()
                    binding.ignOff.gone()
                }

                false -> {
                    binding.ignOff.show()
                    binding.txtIgnitionOn.text = getString(R.string.ign_off)
                    binding.ivSignalIgnitionStatus.setImageDrawable(
                        ContextCompat.getDrawable(
                            binding.ivSignalIgnitionStatus.context,
                            R.drawable.ic_signal_status_ignoff_home,
                        )
                    )

                    binding.ignOn.gone()
                    binding.ivIgnSelectedIgnOn.gone()
                }
                else -> {
                    binding.ignOn.gone()
                    binding.ignOff.gone()
                    binding.ivIgnSelectedIgnOn.gone()
                    binding.txtIgnitionOn.text = getString(R.string.ign)
                    binding.ivSignalIgnitionStatus.setImageDrawable(
                        ContextCompat.getDrawable(
                            binding.ivSignalIgnitionStatus.context,
                            R.drawable.ic_signal_status_ignon_home,
                        )
                    )
                }
            }
        }

        // true shows both geofence status icons; false and null hide them.
        stateGeofenceStatus.observe(viewLifecycleOwner) { geofenceStatus ->
            when (geofenceStatus) {
                true -> {
                    binding.ivGeofenceInternalStatus.show()
                    binding.ivGeofenceExternalStatus.show()
                }
                else -> {
                    binding.ivGeofenceInternalStatus.gone()
                    binding.ivGeofenceExternalStatus.gone()
                }
            }
        }

        // Each map style change restyles the map with the default zoom, while the view exists.
        SettingsState.stateMapStyle.observe(viewLifecycleOwner) {
            getHomeView()?.styleWithDefaultZoom()
        }

        // Each auto-refresh setting change reloads the fleet list; getAction is null once the view
        // is gone, so a late change does nothing.
        SettingsState.stateAutoRefresh.observe(viewLifecycleOwner) {
            getAction?.onRefreshClick()
        }

        SettingsState.stateVehicleFilter.observe(viewLifecycleOwner) {
            // Any change to the vehicle filter setting reloads the vehicles with the current filter.
            mHomeViewModel.resetVehicles()
        }

        // Each auto-focus setting change flips the auto-focus flag, whose observer zooms and swaps
        // the auto-focus controls.
        SettingsState.stateAutoFocus.observe(viewLifecycleOwner) {
            getAction?.onSetAutoFocusToClosestVehicle()
        }

        SettingsState.stateSettingsChanged.observe(viewLifecycleOwner) {
            getAction?.updateHeaderFont(isUpdate = true)
        }

        // Restyles the map, clears the geofence and ignition selections, resets the filter to all
        // vehicles, toggles the filter panel and bolds the header entry.
        binding.allVehicle.clickWithDebounce {
            getHomeView()?.styleWithDefaultZoom()
            batchModifyFilterVM {
                setGeofenceForceDeselect()
                setSelectedIgnStatusForceDeselect()
            }
            getAction?.onToggleVehicleCategory(view = binding.cvStatus, isAllVehicleClicked = true)
            getAction?.updateHeaderFont(isUpdate = true)
        }

        // Toggles the panel, stores ACTIVE as the ignition choice and applies the ignition-on
        // filter, then clears the geofence selection.
        binding.ignOn.clickWithDebounce {
            getAction?.apply {
                onToggleVehicleCategory()
                batchModifyFilterVM {
                    setSelectedIgnStatus(ACTIVE)
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.ignOff.clickWithDebounce {
            getAction?.apply {
                onToggleVehicleCategory()
                batchModifyFilterVM {
                    setSelectedIgnStatus(INACTIVE)
                    setGeofenceForceDeselect()
                }
            }
        }

        // Toggles the panel and clears the ignition and geofence selections; no filter tag is
        // applied here.
        binding.idle.clickWithDebounce {
            getAction?.apply {
                onToggleVehicleCategory()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.noSignals.clickWithDebounce {
            getAction?.apply {
                onToggleVehicleCategory()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        // Tags identify the vehicle category views
        binding.allVehicle.tag = "R.id.all_vehicle"
        // These strings are compared with the first element of the vehicle filter pair in
        // onClickFilter and updateHeaderFont, and several reset paths write the literal
        // "R.id.all_vehicle", so a tag must be changed in all those places together.
        binding.ignOn.tag = "R.id.ign_on"
        binding.ignOff.tag = "R.id.ign_off"
        binding.idle.tag = "R.id.idle"
        binding.noSignals.tag = "R.id.no_signls"

        binding.txtEndSearch.clickWithDebounce {
            getAction?.apply {
                onEndSearch()
            }
        }

        binding.clearTxtSearch.clickWithDebounce {
            getAction?.apply {
                onClearSearchClick()
            }
        }

        // Reloads the fleet list and re-applies the bold header entry.
        binding.refreshBtn.clickWithDebounce {
            getAction?.onRefreshClick()
            getAction?.updateHeaderFont(isUpdate = true)
        }

        // Both POI buttons flip the same flag, so either one toggles; both also clear the ignition
        // and geofence selections.
        binding.poiVisible.clickWithDebounce {
            getAction?.apply {
                onPoisVisibilityChanged()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.poiHidden.clickWithDebounce {
            getAction?.apply {
                onPoisVisibilityChanged()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        // Both auto-focus buttons flip the auto-focus flag and clear the ignition and geofence
        // selections.
        binding.autoFocusVisible.clickWithDebounce {
            getAction?.apply {
                onSetAutoFocusToClosestVehicle()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.autoFocusHidden.clickWithDebounce {
            getAction?.apply {
                onSetAutoFocusToClosestVehicle()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        // Both geofence buttons flip the geofence flag and then toggle the filter panel.
        binding.geofenceExternal.clickWithDebounce {
            getAction?.apply {
                onGeofenceExternalClick()
                onToggleVehicleCategory()
            }
        }

        binding.geofenceInternal.clickWithDebounce {
            getAction?.apply {
                onGeofenceInternalClick()
                onToggleVehicleCategory()
            }
        }

        // Opens the fleet settings screen and clears the ignition and geofence selections.
        binding.settings.clickWithDebounce {
            getAction?.apply {
                onSettingsClick()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        // Opens the sign-up screen and clears the ignition and geofence selections.
        binding.register.clickWithDebounce {
            getAction?.apply {
                onRegisterClick()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        // filterIsInstance passes on only LiveVision values to drive the live vision fab's
        // visibility.
        mHomeViewModel.serviceScope._livevision.filterIsInstance<VasFeature.LiveVision>().mutableVisibilityWithStarted(
            viewLifecycleOwner,
            binding.liveVisionFab,
        )

        // Does nothing once the view is gone, since getAction is then null.
        binding.liveVisionFab.callback = { getAction?.onClickLiveVision(binding.liveVisionFab) }

        // Each time the view reaches STARTED a new uiState collector is launched in the started
        // scope, and it is cancelled when the view drops below STARTED, so only one runs at a
        // time.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeLifecycleState(this)
            }
        }

        /**
         * Observes LiveData, SharedFlow from ViewModel
         */
        mHomeViewModel.let { mHomeViewModel ->
            // The chips follow every result; an empty vehicle list leaves the map's markers as they are.
            u3.a(this, mHomeViewModel.vehicleScope.mAllVehicles, HandleAllVehiclesRef(this))

            u3.a(this, mHomeViewModel.mMapTiles, HandleMapTilesRef(this))

            u3.a(this, mHomeViewModel.chosenVehicle) {
                // A vehicle the user chose hides the status card, clears the search text and shows
                // the auto-focus controls as off before the selection is handled below; data
                // updates of the chosen vehicle leave them as they are.
                if (it?.first != null && it.second != HomeEventCaller.DATA_UPDATE) {
                    binding.cvStatus.gone()
                    binding.etSearch.text?.clear()
                    binding.ivAutoFocusVisible.show()
                    binding.ivAutoFocusHidden.gone()
                }
                // Every chosen vehicle carries the event that chose it.
                @Suppress("UNCHECKED_CAST")
                handleChosenVehicle(it as Pair<FleetUnit?, HomeEventCaller?>?)
            }

            u3.a(this, mHomeViewModel.autoFocus) {
                // Each change zooms back to the default tracking view (unless the reset button
                // state is active).
                handleAutoFocus(it)
                when (it) {
                    // false shows the "visible" auto-focus controls, and true the "hidden" ones.
                    false -> {
                        binding.autoFocusVisible.show()
                        binding.ivAutoFocusVisible.show()
                        binding.autoFocusHidden.gone()
                        binding.ivAutoFocusHidden.gone()
                    }

                    else -> {
                        binding.autoFocusVisible.gone()
                        binding.ivAutoFocusVisible.gone()
                        binding.autoFocusHidden.show()
                        binding.ivAutoFocusHidden.show()
                    }
                }
            }

            u3.a(this, mHomeViewModel.mLogOut, HandleLogoutReference(this)::invoke)

            u3.a(this, mHomeViewModel.mLoginModel, CheckSystemMessageReference(this)::invoke)

            u3.a(this, mHomeViewModel.paymentDetails, HandlePaymentNoticeReference(this)::invoke)

            // A true value shows the guide through the host activity; the cast throws unless it is
            // a BaseActivity.
            u3.a(this, mHomeViewModel.showGuids) {
                if (it == true) {
                    (requireActivity() as BaseActivity).showGuide()
                }
            }

            u3.a(this, mHomeViewModel.userFeedbackVM, HandleUserFeedbackPopupReference(this)::invoke)

            // The auto-refresh warning is skipped while a view tagged "SpoofingDialog" is in the
            // layout tree, and shown only for true.
            u3.a(this, mHomeViewModel.showAutoRefreshWarning) { shouldShow ->
                val isSpoofingDialogShowing = binding.root.findViewWithTag<View>("SpoofingDialog") != null
                if (shouldShow == true && !isSpoofingDialogShowing) {
                    getAction?.showAutoRefreshWarningDialog()
                }
            }

            u3.a(this, mHomeViewModel.searchVehicle) {
                // Each search result list: the search filter is applied again with the field's text
                filterVM(
                    searchTerm = binding.etSearch.text?.toString().orEmpty(),
                )
                // Re-attaches the watcher that was removed when a vehicle was chosen; it is
                // detached first so that results that follow each other do not attach it twice.
                binding.etSearch.removeTextChangedListener(searchTextWatcher)
                binding.etSearch.addTextChangedListener(
                    searchTextWatcher,
                )
            }
        }

        // Each action restyles the map; a non-null action is then handled as a daily trip click in
        // the view lifecycle scope.
        mHomeViewModel.action.observe(viewLifecycleOwner) {
            getHomeView()?.styleWithDefaultZoom()
            // A click on the daily trip button loads the chosen vehicle's trip of the day.
            it?.let { action -> viewLifecycleOwner.lifecycleScope.launch { handleDailyTripClick(this@HomeFragment, action) } }
        }
        mHomeViewModel.startProgressAnimation.observe(viewLifecycleOwner) { running ->
            // The view model posts a flag: true while the fleet list loads (blue, real time:
            // 0 to 0), false when it stops or auto refresh is turned off (red, stand-by: 1 to 1).
            val it = if (running == true) 0 to 0 else 1 to 1
            setProgressAnimation(
                progressBar = binding.progressBar,
                subProgressBar = binding.subProgressBar,
                pulsatingFab = binding.refreshBtn,
                mutliplier = it.second,
                progressColor =
                    when (it.first) {
                        // it.first is only 0 or 1 here, so the else branches are not reached from
                        // this observer.
                        0 -> ContextCompat.getColor(binding.root.context, R.color.colorStandardBlue)
                        1 -> ContextCompat.getColor(binding.root.context, R.color.colorRedBtn)
                        else -> ContextCompat.getColor(binding.root.context, R.color.colorStandardBlue)
                    },
                progressCompleteColor =
                    when (it.first) {
                        0 -> ContextCompat.getColor(binding.root.context, R.color.colorStandardBlue)
                        1 -> ContextCompat.getColor(binding.root.context, R.color.colorRedBtn)
                        else -> ContextCompat.getColor(binding.root.context, R.color.colorStandardBlue)
                    },
                fabIcon = if (it.second == 0) realTime() else standByMode(),
            )
        }
        // 0 gives the real-time icon; any other value, null included, gives the stand-by icon.
        mHomeViewModel.resetRefreshBtn.observe(viewLifecycleOwner) {
            resetRefreshButton(
                progressBar = binding.progressBar,
                subProgressBar = binding.subProgressBar,
                pulsatingFab = binding.refreshBtn,
                fabIcon =
                    when (it) {
                        0 -> realTime()
                        else -> standByMode()
                    },
            )
        }
        // The raw value is passed on; only true starts the pulse.
        mHomeViewModel.startRefreshBtnAnimation.observe(
            viewLifecycleOwner,
        ) {
            startRefreshBtnAnimation(
                pulsatingFab = binding.refreshBtn,
                it,
            )
        }

        // Each change of the active vehicle count animates it; collectLatest cancels a previous
        // animation call that is still suspended.
        viewLifecycleOwner.lifecycleScope.launch {
            mHomeViewModel.vehicleScope.txtActiveVehicles
                .collectLatest { animateActiveVehiclesCount() }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            mHomeViewModel.showGeoFences.collectLatest {
                // The flag shows or hides the background, the icon and the info layout together.
                binding.GeoFenceBgImageView.isVisible = it
                binding.IconImageView.isVisible = it
                binding.BasicInfoLayout.isVisible = it
            }
        }

        // When the extension runs the block, the search bar parts are hidden and the text cleared;
        // the stroke background is set only when the field has no focus.
        viewLifecycleOwner.lifecycleScope.launch {
            mHomeViewModel.uiState.collectLatest {
                it.assertNotIsSame(triggerElseByDefault = { return@collectLatest }) {
                    binding.TextSearchConstraintLayout.gone()
                    binding.clearTxtSearch.gone()
                    binding.ivClearTxtSearch.gone()
                    binding.divide.gone()
                    binding.etSearch.text?.clear()
                    if (!binding.etSearch.hasFocus()) {
                        binding.etSearch.setBackgroundResource(
                            R.drawable.drawable_search_edittext_field_stroke,
                        )
                    }
                }
            }
        }

        // Started-gated: the auto-refresh collector is launched each time the view reaches
        // STARTED.
        viewLifecycleOwner.launchWithStarted {
            observeAutoRefreshFlowWithLifecycle(this)
        }

        // Each return of the network runs the fleet's load and the mandatory requests again.
        viewLifecycleOwner.launchWithStarted { observeConnectionState() }

        // A fleet type set elsewhere (the bottom sheet's Track all and Assets) reloads the map with its units.
        viewLifecycleOwner.launchWithStarted { DataHelper.instance.currentFleetType.collect { handleChipsStateChange() } }

        viewLifecycleOwner.lifecycleScope.launch { initialObserversStarted3(viewLifecycleOwner, this@HomeFragment) }
        viewLifecycleOwner.lifecycleScope.launch { initialObserversStarted4(viewLifecycleOwner, this@HomeFragment) }

        // Any change of the checked chips toggles the filter panel.
        binding.chipGroup.setOnCheckedStateChangeListener { _, _ ->
            getAction?.onToggleVehicleCategory()
        }

        // The menu button follows the fab menu state, and the reset button the reset state.
        viewLifecycleOwner.lifecycleScope.launch { collectFabMenuStateWhenStarted(viewLifecycleOwner) }
        viewLifecycleOwner.lifecycleScope.launch { collectResetBtnStateWhenStarted(viewLifecycleOwner) }

        // When the extension runs the block for a new filter, the fab menu is closed.
        viewLifecycleOwner.lifecycleScope.launch {
            mHomeViewModel.vehicleScope.filterVehicle.collectLatest { filterVehicle ->
                filterVehicle.assertNotIsSame(triggerElseByDefault = { return@collectLatest }) {
                    binding.fab.isOpened = false
                }
            }
        }

        // Search input is handled with a 200 ms debounce
        val etSearch = binding.etSearch
        // searchTextWatcher is assigned only here, after the searchVehicle observer above that
        // reads it has been registered; that observer must not run before this line or the
        // lateinit read throws.
        val debounceTextWatcher = DebounceTextWatcher(etSearch, 200L) { searchTerm ->
            filterVM(searchTerm = searchTerm.toString())
        }
        etSearch.addTextChangedListener(debounceTextWatcher)
        searchTextWatcher = debounceTextWatcher

        /**
         * Search visible count
         */

        mHomeViewModel.txtSearchCount.mutableTextWithStarted(viewLifecycleOwner, binding.txtSearchCount)

        mHomeViewModel.txtSearchCountVisibility.mutableVisibilityWithStarted(
            viewLifecycleOwner,
            binding.txtSearchCount,
        )

        viewLifecycleOwner.launchWithStarted {
            observeSearchResultsWithLifecycle(this)
        }

        mHomeViewModel.listSearchVisibility.mutableInvisibilityWithStarted(
            viewLifecycleOwner,
            binding.listSearch,
        )

        mHomeViewModel.txtEndSearchVisibility.mutableVisibilityWithStarted(
            viewLifecycleOwner,
            binding.txtEndSearch,
        )

        viewLifecycleOwner.lifecycleScope.launch {
            mHomeViewModel.serviceScope._protector.collectLatest { remoteConfig ->
                remoteConfig follows { }
            }
        }
    }

    /**
     * Runs the refresh progress around the refresh button: the ring turns in [progressColor], the
     * sub ring shows [mutliplier] (0 or more) full turns done in [progressCompleteColor], and the
     * button shows [fabIcon].
     */
    private fun setProgressAnimation(
        progressBar: CircularProgressIndicator,
        subProgressBar: CircularProgressIndicator,
        pulsatingFab: FloatingActionButton,
        mutliplier: Int,
        progressColor: Int,
        progressCompleteColor: Int,
        fabIcon: Int,
    ) {
        // The main ring spins indeterminately in progressColor while the sub ring shows a fixed
        // amount.
        progressBar.setIndicatorColor(progressColor)
        progressBar.isIndeterminate = true
        progressBar.show()
        subProgressBar.setIndicatorColor(progressCompleteColor)
        // Progress is the multiplier times max, capped at max. With max 100: 0 gives 0, 1 gives
        // 100, and 2 would give 200, capped to 100.
        subProgressBar.progress = (mutliplier * subProgressBar.max).coerceAtMost(subProgressBar.max)
        subProgressBar.show()
        pulsatingFab.setImageResource(fabIcon)
    }

    /** Ends the refresh progress: both rings are hidden and the button shows [fabIcon] at rest. */
    private fun resetRefreshButton(
        progressBar: CircularProgressIndicator,
        subProgressBar: CircularProgressIndicator,
        pulsatingFab: FloatingActionButton,
        fabIcon: Int,
    ) {
        // Hides both rings and stops any pulse before the icon changes.
        progressBar.hide()
        subProgressBar.hide()
        pulsatingFab.clearAnimation()
        pulsatingFab.setImageResource(fabIcon)
    }

    /** The refresh button pulses while [start] is true (auto refresh on) and stops otherwise. */
    private fun startRefreshBtnAnimation(pulsatingFab: FloatingActionButton, start: Any?) {
        // The pulse scales the button from 1 to 1.1 around its centre for 600 ms and reverses
        // forever; any value other than true, null included, stops it.
        if (start == true) {
            pulsatingFab.startAnimation(
                ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    duration = 600
                    repeatMode = Animation.REVERSE
                    repeatCount = Animation.INFINITE
                }
            )
        } else {
            pulsatingFab.clearAnimation()
        }
    }

    private val AUTO_REFRESH_WARNING_DIALOG = "AUTO_REFRESH_WARNING_DIALOG"

    /** Warns that auto refresh is off: Settings opens the settings, Close dismisses the warning. */
    private fun showAutoRefreshWarningDialog() {
        // Registered again on every show; a newer listener for the same key replaces the older
        // one. FIRST_BTN opens settings and any other result, a missing one included, dismisses
        // the warning.
        setFragmentResultListener(AUTO_REFRESH_WARNING_DIALOG) { _, bundle ->
            when (bundle.getString("RESULT")) {
                "FIRST_BTN" -> onAutoRefreshWarningSettings(binding.root)
                else -> onAutoRefreshWarningDismiss(binding.root)
            }
        }
        GenericDialog().attach(parentFragmentManager, AUTO_REFRESH_WARNING_DIALOG).apply {
            setTitle(StringRef(R.string.map_auto_inactive))
            setDialogStyle(InfoDialogStyle.INFO)
            setFirstButton(StringRef(R.string.title_settings))
            setSecondButton(StringRef(R.string.lbl_close))
        }.show(parentFragmentManager, AUTO_REFRESH_WARNING_DIALOG)
    }

    /** The refresh button's icon while the map refreshes itself (real time). */
    private fun realTime(): Int = R.drawable.ic_autorenew_black

    /** The refresh button's icon while auto refresh is off (stand-by). */
    private fun standByMode(): Int = R.drawable.ic_refresh_icon_dark

    /** Each change of the auto-refresh setting runs the view model's auto refresh, while [scope] lives. */
    private suspend fun observeAutoRefreshFlowWithLifecycle(scope: CoroutineScope) {
        // The LiveData as a flow gives its current value on collection and then each change, and
        // each one runs executeAutoRefresh.
        scope.launch {
            preferencesManager.autoRefreshLiveData.asFlow().collectLatest {
                mHomeViewModel.executeAutoRefresh()
            }
        }
    }

    /** The search results of the view model fill the search list, while [scope] lives. */
    private suspend fun observeSearchResultsWithLifecycle(scope: CoroutineScope) {
        scope.launch {
            // A null result list becomes empty and null entries are dropped before the adapter
            // gets the list.
            mHomeViewModel.searchVehicle.asFlow().collectLatest { results ->
                mSearchAdapter.setList(results.orEmpty().filterNotNull())
            }
        }
    }

    var currentGroupSearchFleetsList: List<FleetUnit> = emptyList()

    /** The view model's search text into the search field (initialObserversStarted3). */
    internal val searchTextCollector: suspend (String) -> Unit = { onSearchTextUpdated(it) }

    /** Each fleet that DataHelper publishes decides whether the vehicles / assets chips show (initialObserversStarted4). */
    internal val fleetCollector: suspend (FleetVehicleModel?) -> Unit = { onFleetVehicleChanged(it) }

    /**
     * Read from resources on first use, so the fragment must be attached then.
     */
    private val isTablet by lazy { resources.getBoolean(R.bool.isTablet) }

    /**
     * The vision fab can expand on phones only.
     */
    val isVisionFabExpandable: Boolean get() = isTablet.not()

    /**
     * Each read of the getter returns a new lambda that calls onVisionUpsellFabClick.
     */
    val onVisionUpsellFabClickListener: (View) -> Unit
        get() = {
            onVisionUpsellFabClick()
        }

    /**
     * Called from onCreateView, before onViewCreated. Stores the binding, wires the layout's
     * buttons, moves the map controls on tablets by orientation, sets up the results list and, for
     * an "emergency" notification, hides the search UI from the start.
     */
    fun bindLiveData(bindingEx: HomeFragmentBinding) {
        binding = bindingEx

        binding.apply {
            // The HomeHandlers callbacks of the layout's buttons (refreshBtn and txtEndSearch are
            // wired in initialObservers).
            fab.setOnClickListener { onFabClick(it) }
            followButton.setOnClickListener { onClickFollowMode(it) }
            resetZoomButton.setOnClickListener { onResetZoom(it) }
            imgDailyTrip.setOnClickListener { onClickTripMode(it) }
            mapTilesButton.setOnClickListener { onClickMapTiles(it) }
            // Each bottom sheet button gets a listener built with 600L and this fragment.
            layoutHomeBottomSheet.btnVehicleList.setOnClickListener(VehicleListClickListener(600L, this@HomeFragment))
            layoutHomeBottomSheet.btnTrips.setOnClickListener(TripsClickListener(600L, this@HomeFragment))
            layoutHomeBottomSheet.btnReports.setOnClickListener(ReportsClickListener(600L, this@HomeFragment))

            if (resources.getBoolean(R.bool.isTablet)) {
                // On tablets the current y is taken as dp, converted, and the status bar padding
                // added, so these controls sit below the status bar.
                btnMyLocation.y = (statusBarPadding + btnMyLocation.y.toInt().dpToPx()).toFloat()
                txtCredit.y = (statusBarPadding + txtCredit.y.toInt().dpToPx()).toFloat()
                iconContainer.y = (statusBarPadding + iconContainer.y.toInt().dpToPx()).toFloat()
                // Landscape uses the landscape speed board offset and dimension, portrait the
                // portrait offset and the fab margin dimension.
                searchLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        marginStart = LANDSCAPE_SPEED_BOARD_X_AXIS.dpToPx()
                        setMargins(resources.getDimension(R.dimen.landscape_speedboard_x_axis).toInt(), 0, 0, 0)
                    } else {
                        marginStart = PORTRAIT_SPEED_BOARD_X_AXIS.dpToPx()
                        setMargins(resources.getDimension(R.dimen.vision_guide_fab_margin).toInt(), 0, 0, 0)
                    }
                }
                speedBoard.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = statusBarPadding
                }
                fleetUnitInfo.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = statusBarPadding
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        marginStart = LANDSCAPE_SPEED_BOARD_X_AXIS.dpToPx()
                        setMargins(resources.getDimension(R.dimen.landscape_speedboard_x_axis).toInt(), 0, 0, 0)
                    } else {
                        marginStart = PORTRAIT_SPEED_BOARD_X_AXIS.dpToPx()
                        setMargins(resources.getDimension(R.dimen.vision_guide_fab_margin).toInt(), 0, 0, 0)
                    }
                }

                // In landscape the my-location button gets the fab margin plus extra end and
                // bottom margins, and the credit text and icon container are pinned beside and
                // above it by its id.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    btnMyLocation.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        marginStart = LANDSCAPE_MY_LOCATION_BUTTON_X_AXIS.dpToPx()
                        val bottomMarginValue = resources.getDimension(R.dimen.vision_guide_fab_margin).toInt()
                        val rightMarginValue = resources.getDimension(R.dimen.vision_guide_fab_margin).toInt()
                        // End margin is the fab margin plus the landscape x dimension, and bottom
                        // margin the fab margin plus LANDSCAPE_MY_LOCATION_BUTTON_Y_AXIS (110)
                        // converted from dp.
                        setMargins(0, 0, rightMarginValue + resources.getDimension(R.dimen.landscape_my_location_button_x_axis).toInt(), bottomMarginValue + LANDSCAPE_MY_LOCATION_BUTTON_Y_AXIS.dpToPx())
                    }
                    txtCredit.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        startToStart = ConstraintLayout.LayoutParams.UNSET
                        endToStart = binding.btnMyLocation.id
                        bottomToTop = ConstraintLayout.LayoutParams.UNSET
                        topToTop = binding.btnMyLocation.id
                        val rightMarginValue = resources.getDimension(R.dimen.vision_guide_fab_margin).toInt()
                        setMargins(0, 0, rightMarginValue + 16.dpToPx(), 0)
                    }
                    iconContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        endToEnd = ConstraintLayout.LayoutParams.UNSET
                        endToStart = binding.btnMyLocation.id
                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToTop = binding.btnMyLocation.id
                        val bottomMarginValue = resources.getDimension(R.dimen.vision_guide_fab_margin).toInt()
                        val rightMarginValue = resources.getDimension(R.dimen.vision_guide_fab_margin).toInt()
                        setMargins(0, 0, rightMarginValue, bottomMarginValue)
                    }
                }
            }

            search.updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginEnd = 7.dpToPx()
            }

            vehicleSearchResultView.adapter = this@HomeFragment.mSearchAdapter

            ivFilter.setOnClickListener {
                onClickFilterView(it)
            }

            // Any scroll of the results list clears the search field's focus.
            vehicleSearchResultView.viewTreeObserver.addOnScrollChangedListener {
                etSearch.clearFocus(focusCurrentTextField = true)
            }
        }
        // The results list's layout manager (onCompositionStart set it in the other version).
        setupRecyclerView()

        // An "emergency" notification argument hides the search list and count before the screen
        // shows.
        val notificationType = arguments?.getString("notificationType")
        if (notificationType == "emergency")
            hideSearchFiltersUI()
    }

    /**
     * Views of type 0 are not kept in the recycled pool, so rows of that type that leave the
     * screen are dropped and new ones are created.
     */
    private fun setupRecyclerView() {
        with(binding.vehicleSearchResultView) {
            layoutManager = LinearLayoutManager(context)
            this.adapter = this@HomeFragment.mSearchAdapter
            this.recycledViewPool.setMaxRecycledViews(0, 0)
        }
    }

    /**
     * Parses the unit's latitude and longitude strings. A null unit or a null coordinate gives
     * false; a number that fails to parse is passed to r3.a and also gives false; a
     * NullPointerException gives false too.
     */
    internal fun isUserCloseToFleetUnitTrackerLevel(fleetModel: FleetUnit?, zoom: Double): Boolean {
        var currentDriver = false
        try {
            val latitude = fleetModel?.latitude?.toDouble()
            val longitude = fleetModel?.longitude?.toDouble()
            val geoPoint = if (latitude != null && longitude != null) GeoPoint(
                    latitude,
                    longitude,
            ) else null
            geoPoint?.apply {
                currentDriver = isUserCloseToGeoPointTrackerLevel(geoPoint, zoom)
            }
        } catch (e: NumberFormatException) {
            r3.a(e)
        } catch (e: NullPointerException) {
        }
        return currentDriver
    }

    /**
     * Checks whether the point lies in the visible map area and the zoom is
     * within plus/minus 1 of the tracking zoom level.
     */
    private fun isUserCloseToGeoPointTrackerLevel(geoPoint: GeoPoint, zoom: Double): Boolean {
        val coverage: BoundingBox = binding.mapView.boundingBox
        //        1. Determine if the vehicle point is within the coverage
        if (N3.a(coverage, geoPoint)) {
            // 2. Determine if we can zoom into the desired level
            return isUserZoomCloseToTrackerZoomLevel(zoom)
        }
        return false
    }

    /**
     * With no points, only the zoom check decides. Otherwise the points' bounding box is compared
     * with the visible map area (this check is skipped below zoom 3), then a latitude test and the
     * zoom check must also pass.
     */
    internal fun isUserCloseToSetTrackerLevel(geopoints: List<GeoPoint>, zoom: Double): Boolean {
        return if (geopoints.isNotEmpty()) {
            val coverage: BoundingBox = binding.mapView.boundingBox
            // Create a bounding box of the search results
            val searchArea = AppUtils.createBoundingBox(geopoints, null)

            // Overlap check between the search area and the coverage, skipped below zoom 3
            fun isUserClose() : Boolean {
                // Below zoom 3 the overlap checks are skipped and isUserClose returns true.
                if (!(zoom < 3.0)) {
                    var isWithinLatitude = false
                    var isWithinLongitude = false

                    // Latitude counts as inside when the search area's south edge lies between the
                    // coverage's south and north edges.
                    if (searchArea.latSouth <= coverage.latNorth &&
                            searchArea.latSouth >= coverage.latSouth) { isWithinLatitude = true }

                    if ((coverage.lonWest >= searchArea.lonWest &&
                            coverage.lonWest <= searchArea.lonEast)) { isWithinLongitude = true}

                    if ((coverage.lonEast >= searchArea.lonWest &&
                            coverage.lonWest <= searchArea.lonEast)) { isWithinLongitude = true }

                    // The search area lies completely inside the coverage
                    val isSearchAreaInsideCoverage = coverage.lonWest <= searchArea.lonWest &&
                            coverage.lonEast >= searchArea.lonEast &&
                            coverage.latNorth >= searchArea.latNorth &&
                            coverage.latSouth <= searchArea.latSouth

                    // A search area lying wholly inside the coverage skips the further checks and
                    // returns true.
                    if (!isSearchAreaInsideCoverage) {
                        if (coverage.latNorth >= searchArea.latSouth &&
                                coverage.latNorth <= coverage.latSouth) { isWithinLatitude = true }

                        if (coverage.latSouth >= searchArea.latSouth &&
                                coverage.latSouth <= coverage.latSouth) { isWithinLatitude = true }

                        // If the coverage crosses the antimeridian
                        if (coverage.lonWest > coverage.lonEast) {
                            if (coverage.lonEast <= searchArea.lonEast &&
                                    searchArea.lonWest >= coverage.lonWest) {
                                isWithinLongitude = true
                            }

                            if (coverage.lonWest >= searchArea.lonEast &&
                                    coverage.lonEast <= searchArea.lonEast) {
                                isWithinLongitude =
                                    !(searchArea.lonEast > coverage.lonEast && searchArea.lonWest > coverage.lonEast) &&
                                        !(searchArea.lonEast < coverage.lonWest && searchArea.lonWest < coverage.lonWest)
                            }

                            if (coverage.lonWest >= searchArea.lonEast &&
                                    coverage.lonEast >= searchArea.lonEast) {
                                isWithinLongitude = true
                            }
                        }

                        // Outside the coverage, both a latitude match and a longitude match are
                        // needed.
                        if (!isWithinLatitude || !isWithinLongitude) return false
                    }
                }

                return true
            }

            // All three must hold: the overlap check, the lower coverage latitude below the higher
            // search latitude, and a zoom near the tracking level.
            isUserClose() &&
                min(coverage.latNorth, coverage.latSouth) < max(searchArea.latNorth, searchArea.latSouth) &&
                isUserZoomCloseToTrackerZoomLevel(zoom)
        } else {
            isUserZoomCloseToTrackerZoomLevel(zoom)
        }

    }

    /**
     * Strict bounds: with tracking level 15, zoom 14.5 and 15.9 pass, while 14 and 16 fail.
     */
    private fun isUserZoomCloseToTrackerZoomLevel(zoom: Double): Boolean {
        // Tracking zoom level is within plus/minus 1 region
        val lowerLimit = binding.mapView.trackingZoomLevel - 1
        val upperLimit = binding.mapView.trackingZoomLevel + 1
        return lowerLimit < zoom && zoom < upperLimit
    }

    /**
     * A group with zero or fewer units only shows a toast. Otherwise the filter is reset, group
     * search is turned on with the group's id (0 when null), selection and UI state are cleared,
     * the vehicles reload, the group name becomes the search text, the search UI closes and the
     * end-search button shows.
     */
    internal fun itemGroupSearchClickListener(position: Int, group: HomeVehicleSearchViewItem.Group, vehicleItemClick: HomeVehicleSearchAdapter.GroupItemClick) {
        val homeViewModel = mHomeViewModel
        if (group.data.fleetUnitsCount <= 0) {
            Toast.makeText(context, R.string.No_vehicles_found_for_this_group, Toast.LENGTH_SHORT).show()
        } else {
            mHomeViewModel.vehicleScope._filterVehicle.value = Pair("R.id.all_vehicle", FilterActionType.RESET_ALL_DATA)
            mHomeViewModel.vehicleScope.mGroupSearchEnabled = true
            mHomeViewModel.vehicleScope.mCurrentGroupSearchId = group.data.groupId ?: 0
            // postValue clears the chosen vehicle later on the main thread, after the synchronous
            // UI state write below.
            mHomeViewModel.chosenVehicle.postValue(null)
            mHomeViewModel.uiState.value = UIState(null, false, null)
            mHomeViewModel.resetVehicles()

            group.data.name?.let { mHomeViewModel.searchText.value = it }

            hideSearchFiltersUI()

            homeViewModel.txtEndSearchVisibility.value = true
        }
    }

    /**
     * A vehicle without both coordinates only shows a toast. During a group search, a vehicle not
     * in the current list ends the group search first; then the filter is reset, DataHelper checks
     * the fleet type for the vehicle and the vehicle is chosen with CLICK.
     */
    internal fun itemVehicleSearchClickListener(position: Int, fleet: HomeVehicleSearchViewItem.Fleet, vehicleItemClick: HomeVehicleSearchAdapter.VehicleItemClick) {
        if (fleet.data.longitude.isNullOrEmpty() || fleet.data.latitude.isNullOrEmpty()) {
            Toast.makeText(context, R.string.No_location_found_for_selected_vehicle, Toast.LENGTH_SHORT).show()
        } else {
            if (mHomeViewModel.vehicleScope.mGroupSearchEnabled) {
                val originallyInList =
                    mHomeViewModel.vehicleScope.mAllVehicles.value?.fleetList?.find { it.id == fleet.data.id }
                if (originallyInList == null) {
                    mHomeViewModel.endGroupSearch()
                }
            }
            mHomeViewModel.vehicleScope._filterVehicle.value = Pair("R.id.all_vehicle", FilterActionType.RESET_ALL_DATA)
            DataHelper.instance.checkSetFleetType(fleet.data)
            mHomeViewModel.chosenVehicle.value = Pair(fleet.data, HomeEventCaller.CLICK)
            hideSearchFiltersUI()
        }
    }

    /**
     * Only missing or resolvable missing services are acted on, and only while no phone location
     * is known yet; other error types are ignored.
     */
    private fun onLocationErrorReported(data: LocationResultTypes) {
        when (data) {
            LocationResultTypes.RESOLVABLE_MISSING_SERVICES,
            LocationResultTypes.MISSING_SERVICES -> {
                if (mHomeViewModel.phoneLocation.value == null) {
                    activity?.let { activity ->
                        locationManager.resolveServices(activity)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * A null fix is ignored; each fix is stored in the view model's phone location.
     */
    private fun onLocationUpdated(data: Location?) {
        data?.let {
            mHomeViewModel.setPhoneLocation(it)
        }
    }
    /**
     * Returns when detached; each handled feature type maps to its own event name for v7.b, and
     * other types do nothing.
     */
    private fun logServiceSelection(type: VasFeature) {
        val ctx = context ?: return

        when (type) {
            is VasFeature.Insurance ->
                v7.b(ctx, "insurance", "clicked", null)
            is VasFeature.BuyNSell ->
                v7.b(ctx, "buyAndSell", "clicked", null)
            is VasFeature.Carwatch ->
                v7.b(ctx, "carwatch", "clicked", null)
            is VasFeature.LiveVision ->
                v7.b(ctx, "LiveVision", "clicked", null)
            is VasFeature.StartPrevent ->
                v7.b(ctx, "immobilise", "clicked", null)
            is VasFeature.Protector ->
                v7.b(ctx, "protector", "clicked", null)
            else -> {}
        }
    }

    /**
     * Reuses a guide dialog already in childFragmentManager under its tag; the cast throws if a
     * different fragment holds that tag.
     */
    private fun mapSettingsGuideDialog(): MapSettingsGuideDialog =
        (childFragmentManager.findFragmentByTag(MAPSETTINGSGUIDEDIALOG)?.let {
            it as MapSettingsGuideDialog
        }) ?: MapSettingsGuideDialog()

    /**
     * Starts location only if every entry is granted. Example: fine denied and coarse granted
     * starts nothing. An empty result map passes all and starts it.
     */
    private fun onPermissionsResult(result: Map<String, @JvmSuppressWildcards Boolean>) {
        if (result.all { it.value })
            initLocationManager()
    }

    /**
     * A null state is ignored. Vehicle details open or close from the state's flag; null options
     * remove the selection; trip options draw the trip or handle an empty one; non-trip options
     * apply follow or free mode. The follow button tint, state button and trip button are updated
     * last.
     */
    internal fun onUiStateUpdate(data: UIState?) {
        data?.let { uiState ->
            if (uiState.vehicleDetails) {
                mHomeViewModel.setVehicleDetails()
                mHomeViewModel.openVehicleDetails.value = true
            } else
                mHomeViewModel.openVehicleDetails.value = false

            if (uiState.fleetUnitOptions == null) removeVehicleSelection()
            else {
                // A trip with null trip data draws nothing and shows no dialog.
                if (uiState.fleetUnitOptions!!.trip) {
                    uiState.fleetUnitOptions!!.tripData?.let {
                        if(it.arrowsMarkers.isNotEmpty()){
                            // The trip is drawn following the vehicle when follow mode is on, and
                            // the zoom resets when drawing finishes.
                            binding.mapView.dailyTrip.showTrip(it,
                                onFinish={
                                    resetZoomToDefault()
                                }, followTrip = uiState.fleetUnitOptions!!.followMode)
                        }
                        else {
                            lifecycleScope.launch {
                                mHomeViewModel.dailyTrip.stopFetchEvents()
                            }
                            dailyTripEmptyDialog().show(parentFragmentManager, mHomeViewModel.dailyTrip.DAILYTRIP_EMPTY_DIALOG)
                            // Writing uiState here makes the flow emit a state without a trip, so
                            // this handler runs again in follow mode.
                            mHomeViewModel.uiState.value = mHomeViewModel.uiState.value.copy(fleetUnitOptions = FleetUnitOptions(false, true, null))
                        }
                    }
                }
                else {
                    // Leaving trip mode while the map still shows a trip reloads the vehicles.
                    if (binding.mapView.getCurrentShowType() is MapViewSylenoCommon.ShowType.TRIP)
                        mHomeViewModel.resetVehicles()
                    closeDailyTripEventPopup()
                    if (uiState.fleetUnitOptions!!.followMode) {
                        if (shouldKeepGeofencesOrPois())
                            // Posted so the zoom runs after pending map layout; it only happens
                            // when shouldKeepGeofencesOrPois is true.
                            binding.mapView.post {
                                zoomToChosenVehicle()
                            }
                    }
                    else{
                        // Free mode drops the selection and zooms back to default tracking.
                        removeVehicleSelection()
                        onResetZoom(null)
                    }
                }
               // Follow mode is an orange button with a white icon, and free mode a white button
               // with a black icon.
               binding.followButton.apply {
                    if (uiState.fleetUnitOptions!!.followMode) {
                            background.setTint(ContextCompat.getColor(context, R.color.syleno_orange))
                        imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.white))
                    }
                    else {
                            background.setTint(ContextCompat.getColor(context, R.color.white))
                        imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.black))
                    }
                }
            }
            handleBottomStateBtnVis()
            // True for any chosen vehicle that is not an Asset, null included.
            mHomeViewModel._tripBtnState.value = uiState.choosenVehicle !is Asset
        }
    }
    /**
     * Does nothing when no vehicle is chosen or the chosen pair has no unit.
     */
    private fun zoomToChosenVehicle() {
        mHomeViewModel.chosenVehicle.value?.run {
            first?.let { fleetUnit ->
                binding.mapView.zoomToFleetUnit(fleetUnit)
            }
        }
    }
    /**
     * Skipped while the reset state is set. Otherwise the map zooms to default tracking and the
     * reset button is disabled for 1000 ms, then enableResetButton turns it back on.
     */
    private fun resetZoomToDefault() {
        if(!mHomeViewModel._resetBtnState.value){
            binding.mapView.zoomToDefaultTracking()
            binding.resetZoomButton.isEnabled = false
            binding.resetZoomButton.postDelayed({enableResetButton()},1000L)
        }
    }
    private fun enableResetButton(){
        binding.resetZoomButton.isEnabled = true
    }

    /**
     * Reads the last push denial rationale time from PreferencesManager.
     */
    private fun preferredCheckTimestamp(): Long =
        preferencesManager.getLastPushDenialRationaleTime()

    /**
     * Stores the current time in milliseconds under "last_push_denial_rationale_time".
     */
    private fun storePushDenialRationaleTime() {
        PreferencesManager.putValue(preferencesManager.preferences, "last_push_denial_rationale_time", System.currentTimeMillis())
    }
    /**
     * The cast throws if the live vision value is not a LiveVision. A missing controller, popup or
     * button titles pass empty strings to R3.c. Shown under VISION_UPSELL_DIALOG, so
     * initDialogsListeners gets its result.
     */
    private fun onVisionUpsellFabClick(){
        val controller = (mHomeViewModel.serviceScope._livevision.value as VasFeature.LiveVision).featureController
        val popup = controller?.popup
        val buttons = popup?.buttons

        visionUpsellDialog(
            R3.c(popup?.title ?: ""),
            R3.c(popup?.body ?: ""),
            R3.c(buttons?.exploreTitle ?: ""),
            R3.c(buttons?.remindMeLaterTitle ?: "")
        ).show(parentFragmentManager, VISION_UPSELL_DIALOG)
    }

    /**
     * let only returns the built dialog; it is not cancelable and is shown when the POI list is
     * empty.
     */
    private fun pointsOfInterestDialog(): GenericDialog = let {
        GenericDialog().attach(parentFragmentManager,POINTS_OF_INTEREST_DIALOGS).apply {
            setTitle(StringRef(R.string.lbl_points_of_interest))
            setDialogStyle(InfoDialogStyle.INFO)
            isCancelable = false
            setMessage(StringRef(stringParam=getString(R.string.msg_poi_list_empty)))
            // The close button dismisses the dialog.
            setFirstButton(StringRef(R.string.lbl_close))

        }
    }

    /**
     * Does nothing when the fragment has no context.
     */
    private fun redirectToPlayStore() {
        context?.run { callManager.openPlayStore(this, "com.syleno.fleet") }
    }

    /**
     * Clears the chosen vehicle, removes the chosen mark from the map and closes the trip event
     * popup.
     */
    private fun removeVehicleSelection() {
        mHomeViewModel.chosenVehicle.value = null
        binding.mapView.removeChosen()
        closeDailyTripEventPopup()
    }

    /**
     * Waits for the first global layout in which the list is visible, then hands both blur edges
     * to H3.c with 500 when the adapter holds more than 3 items and to H3.f otherwise. The
     * listener removes itself after that run; layouts while hidden keep it waiting.
     */
    internal fun servicesRvHandleAlign(
        rv: RecyclerView,
        adapter: BaseRecyclerAdapter,
        leftBlur: View,
        rightBlur: View
    ) {
        rv.viewTreeObserver.addOnGlobalLayoutListener(
            object :ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if(rv.isVisible){
                        if(adapter.mList.size > 3){
                            H3.c(leftBlur,500)
                            H3.c(rightBlur,500)
                        }
                        else {
                            H3.f(leftBlur,500)
                            H3.f(rightBlur,500)
                        }
                        rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        )
    }
    /**
     * Picks the blur edges from the fully visible range. Example with 6 items: first 0 and last 5
     * gives H3.c for both; first 0 and last 3 gives H3.f right and H3.c left; first 2 and last 5
     * gives H3.f left and H3.c right. An empty list returns at once.
     */
    internal fun servicesRvScrollPos(layoutManager : LinearLayoutManager,leftBlur: View, rightBlur: View) {
        val firstIndex = layoutManager.findFirstCompletelyVisibleItemPosition()

        // Get last completely visible item
        val lastIndex = layoutManager.findLastCompletelyVisibleItemPosition()
        val itemCount = layoutManager.itemCount
        if(itemCount == 0)
            return
        // When no item is fully visible both positions are -1, which falls through to the last
        // branch with H3.f for both edges.
        if(firstIndex == 0 && lastIndex == itemCount - 1) {
            H3.c(leftBlur,500)
            H3.c(rightBlur,500)
        }
        else if(firstIndex == 0){
            H3.f(rightBlur,500)
            H3.c(leftBlur,500)
        }
        else if(lastIndex == itemCount - 1){
            H3.f(leftBlur,500)
            H3.c(rightBlur,500)
        }
        else {
            H3.f(leftBlur,500)
            H3.f(rightBlur,500)
        }
    }
    /**
     * Always true when isAllowAllMarkers() is true; otherwise the first matching case wins, e.g.
     * showPoi true gives false even if isGeoFenceVehiclesShown() is also true. With nothing matching,
     * the -1 case yields true.
     */
    private fun shouldKeepGeofencesOrPois() =
        preferencesManager.isAllowAllMarkers() ||
        when{
            mHomeViewModel.showPoi.value-> 0
            preferencesManager.isGeoFenceVehiclesShown() -> 1
            mHomeViewModel.showGeoFences.value -> 2
            else -> -1
        }.let{
            when(it){
                0->false
                1->true
                2->false
                else -> true
            }
        }

    /**
     * Only RESULT_OK with data counts; a missing id reads as 0 and an id the view model cannot
     * resolve does nothing. A different vehicle resets the filter, ends a group search that does
     * not hold it, checks a fleet type change, closes the search UI and drops a trip shown in free
     * mode.
     */
    private fun showVehicleResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                val vehicleId = it.getLongExtra("choosenVehicleId", 0)
                val vehicle = mHomeViewModel.getFleetModel(vehicleId)
                vehicle?.let { vehicleData ->
                    if (mHomeViewModel.chosenVehicle.value?.first?.id != vehicleData.id) {
                        mHomeViewModel.vehicleScope._filterVehicle.value = Pair(
                            "R.id.all_vehicle",
                            FilterActionType.RESET_ALL_DATA
                        )
                        if (mHomeViewModel.vehicleScope.mGroupSearchEnabled) {
                            val fleetModel =
                                mHomeViewModel.vehicleScope.mAllVehicles.value?.fleetList?.firstOrNull {
                                    it.id == vehicleData.id
                                }
                            if (fleetModel == null) mHomeViewModel.endGroupSearch(true)
                        }
                        handleChipsStateChange()
                        hideSearchFiltersUI()
                        if (mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true &&
                            mHomeViewModel.uiState.value.fleetUnitOptions?.followMode == false
                        ) {
                            mHomeViewModel.uiState.value = mHomeViewModel.uiState.value.let {
                                it.copy(fleetUnitOptions = null, false)
                            }
                        }
                    }
                    // Set even when the same vehicle comes back, so its selection is applied
                    // again.
                    mHomeViewModel.chosenVehicle.value = Pair(vehicleData, HomeEventCaller.CLICK)
                }
            }
        }
    }

    /**
     * Counts FleetList entries for the vehicles chip and Asset entries for the assets chip; a unit
     * of any other type counts in neither. Example: 3 FleetList and 2 Asset entries give 3 and 2;
     * a null object or list gives 0 for both.
     */
    private fun updateChipsFilter(allVehicle: AllVehicles?) {
        binding.chipVehicles.text = R3.b(
            com.syleno.fleet.R.string.home_vehicles_size,
            null
        ).getString(
            resources,
            allVehicle?.fleetList?.filterIsInstance<FleetList>()?.size
                ?: 0
        )
        binding.chipAssets.text = R3.b(
            com.syleno.fleet.R.string.home_assets_size,
            null
        ).getString(
            resources,
            allVehicle?.fleetList?.filterIsInstance<Asset>()?.size
                ?: 0
        )
    }

    /**
     * Canceled or other results leave the feedback state as it is.
     */
    private fun userFeedbackResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            mHomeViewModel.resetUserFeedbackVM()
        }
    }

    private fun visionUpsellDialog(
        dialogTitle: StringRef,
        dialogMessage: StringRef,
        dialogNegativeButtonTitle: StringRef,
        dialogPositiveButtonTitle: StringRef
    ): GenericDialog {
        return GenericDialog()
            .attach(parentFragmentManager, VISION_UPSELL_DIALOG)
            .apply {
                setTitle(dialogTitle)
                setDialogStyle(InfoDialogStyle.INFO)
                // A touch outside the dialog cancels it.
                setCanceledOnTouchOutside(true)
                setMessage(dialogMessage)
                // Buttons in their unreversed order: the negative title (explore) is the first
                // button, whose FIRST_BTN result opens live vision, the positive one the second.
                setFirstButton(dialogNegativeButtonTitle)
                setSecondButton(dialogPositiveButtonTitle)
            }
    }

    /**
     * Always opens the tyres feature screen built from the current tires feature.
     */
    override fun onClickTyres(view: View?) {
        val features = mHomeViewModel.serviceScope._tires.value

        startActivity(callManager.buildFeatureIntent(requireContext(), features))
    }

    /**
     * An enabled protector opens its screen with the controller as a Parcelable extra (null when
     * the controller is not Parcelable); otherwise the feature screen opens with an empty source.
     */
    override fun onClickProtector(view: View?) {
        val features = mHomeViewModel.serviceScope._protector.value

        if (features.isEnabled) {
            val intent = callManager.screen(requireContext(), "product_services.protector.ProtectorActivity")
            intent.putExtra("ARG_PROTECTOR_CONTROLLER", features.featureController as? android.os.Parcelable)
            startActivity(intent)
        } else {
            startActivity(callManager.buildFeatureIntentWithSource(requireContext(), features, ""))
        }
    }

    /**
     * Needs a login model; without one nothing happens. Builds an https link to a fixed host with
     * only the non-empty name, phone, email and username fields as query parameters, and opens it
     * in a WebViewFragment through y7.e.
     */
    override fun onClickInsurance(view: View?) {
        mHomeViewModel.mLoginModel.value?.let { loginModel ->
            val url = Uri.Builder().apply {
                scheme("https")
                authority("insurance.example")
                if (!loginModel.out_first_name.isNullOrEmpty()) appendQueryParameter(
                    "first-name",
                    loginModel.out_first_name
                )
                if (!loginModel.out_last_name.isNullOrEmpty()) appendQueryParameter(
                    "last-name",
                    loginModel.out_last_name
                )
                if (!loginModel.out_phone_number.isNullOrEmpty()) appendQueryParameter(
                    "phone-number",
                    loginModel.out_phone_number
                )
                if (!loginModel.out_e_mail.isNullOrEmpty()) appendQueryParameter(
                    "email-address",
                    loginModel.out_e_mail
                )
                if (!loginModel.out_user_name.isNullOrEmpty()) appendQueryParameter(
                    "username",
                    loginModel.out_user_name
                )
            }.build().toString()

            y7.e(
                activity as AppCompatActivity,
                WebViewFragment().apply { this.url = url },
                true,
                com.syleno.fleet.R.id.mainNavHostFragment,
                true,
                32
            )
        }
    }

    /**
     * Enabled opens the start prevent screen; otherwise the feature screen for it.
     */
    override fun onClickImmobolise(view: View?) {
        val features = mHomeViewModel.serviceScope._immobilise.value

        if (features.isEnabled) {
            startActivity(callManager.screen(requireContext(), "product_services.startprevent.StartPreventActivity"))
        } else {
            startActivity(callManager.buildFeatureIntent(requireContext(), features))
        }
    }

    /**
     * Enabled opens the live stream; otherwise the feature screen with the "VISION_BUTTON_CLICK"
     * source, the same source the upsell dialog uses.
     */
    override fun onClickLiveVision(view: View?) {
        val features = mHomeViewModel.serviceScope._livevision.value
        val isVisionEnabled = features.isEnabled

        if (isVisionEnabled) {
            startActivity(callManager.screen(requireContext(), "product_services.livevision.live_stream.LiveVisionActivity"))
        } else {
            startActivity(callManager.buildFeatureIntentWithSource(requireContext(), features, "VISION_BUTTON_CLICK"))
        }
    }

    /**
     * Enabled opens the car watch list; otherwise the feature screen for it.
     */
    override fun onClickCarWatch(view: View?) {
        val features = mHomeViewModel.serviceScope._carWatch.value

        if (features.isEnabled) {
            startActivity(callManager.screen(requireContext(), "product_services.carwatch.CarWatchListActivity"))
        } else {
            val featureIntent = callManager.buildFeatureIntent(requireContext(), features)
            startActivity(featureIntent)
        }
    }

    /**
     * The tapped view's id becomes the service type.
     */
    override fun onClickService(view: View) {
        val serviceId = view.id
        mHomeViewModel.serviceType.value = serviceId
    }

    /**
     * A tag different from the current filter drops the fleet unit options and zooms to default
     * tracking. The pair with RESET_ALL_DATA is written either way. Example: current
     * "R.id.all_vehicle" and a tap on ignOn give "R.id.ign_on", so options are cleared first.
     */
    override fun onClickFilter(view: View) {
        if (mHomeViewModel.vehicleScope._filterVehicle.value.first != view.tag.toString()) {
            mHomeViewModel.uiState.value = mHomeViewModel.uiState.value.copy(fleetUnitOptions = null)
            onResetZoom(null)
        }
        mHomeViewModel.vehicleScope._filterVehicle.value =
            Pair(view.tag.toString(), FilterActionType.RESET_ALL_DATA)
    }

    override fun onClickFilterView(view: View) {
        val filterView = binding.filterView
        // A GONE panel goes to H3.f; any other visibility goes to H3.c.
        if (filterView != null && filterView.visibility == View.GONE) {
            H3.f(filterView, null)
        } else {
            H3.c(filterView, null)
        }
    }

    override fun onClickMapTiles(view: View) {
        // false becomes true; true and null become false. The bottom sheet collapses either way.
        mHomeViewModel.openMapTiles.value = mHomeViewModel.openMapTiles.value == false
        mHomeBottomSheet.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onClickReports(view: View) {
        startActivity(callManager.screen(requireContext(), "features.reports.ReportsActivity"))
    }

    override fun onClickSliderDefault(view: View) {
        val state = mHomeBottomSheet.behavior.state
        // Expanded collapses and collapsed expands; dragging, settling and other states are left
        // alone.
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            mHomeBottomSheet.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            mHomeBottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onClickVehicleList(view: View) {
        // Launched through showVehicleDispatcher, so the chosen vehicle comes back to
        // showVehicleResult.
        showVehicleDispatcher.launch(
            callManager.screen(requireContext(), "vehiclelist.VehicleHomeActivity")
        )
    }

    override fun onClickRefresh(view: View) {
        mHomeViewModel.loadFleetListData()
    }

    override fun onClickEndGroupSearch(view: View) {
        mHomeViewModel.endGroupSearch()
    }

    override fun onClickFollowMode(view: View) {
        // In a trip, the reset state is cleared and follow mode flipped (false to true, true or
        // null to false) with the second UIState field set to false. Outside a trip, the options
        // are replaced by free mode with the other FleetUnitOptions parameters at their defaults.
        if (mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true) {
            mHomeViewModel._resetBtnState.value = false
            mHomeViewModel.uiState.value = mHomeViewModel.uiState.value.let {
                it.copy(
                    fleetUnitOptions = it.fleetUnitOptions?.copy(
                        followMode = it.fleetUnitOptions?.followMode == false
                    ),
                    false
                )
            }

            mHomeViewModel.uiState.value.fleetUnitOptions?.let { option ->
                context?.let {
                    v7.b(
                        it,
                        "dailytrip_${if (option.followMode) "unfollow" else "follow"}",
                        "clicked",
                        null
                    )
                }
            }
        } else {
            mHomeViewModel.uiState.value = mHomeViewModel.uiState.value.let {
                it.copy(
                    fleetUnitOptions = FleetUnitOptions(
                        followMode = false
                    ),
                    false
                )
            }
            context?.let { v7.b(it, "unfollow_vehicle", "clicked", null) }
        }
    }

    override fun onClickTrips(view: View) {
        startActivity(callManager.screen(requireContext(), "features.trips.TripsActivity"))
    }

    override fun onClickTripMode(view: View) {
        // Passes HOME_SCREEN as the event source to the view model's daily trip click.
        mHomeViewModel.clickDailyTrip(EventViewSource.HOME_SCREEN)
    }

    override fun onAutoRefreshWarningDismiss(view: View) {
        mHomeViewModel.dismissAutoRefreshWarning()
    }

    override fun onAutoRefreshWarningSettings(view: View) {
        // Navigates to settings through the activity's main nav host; a null controller does
        // nothing.
        activity?.let { activity ->
            val navController =
                activity.findNavController(com.syleno.fleet.R.id.mainNavHostFragment)
            navController?.navigate(com.syleno.fleet.R.id.nav_settings)
        }
    }

    override fun onDestroyView() {
        // searchTextWatcher is set late in initialObservers, so the check keeps an early destroyed
        // view from throwing; the watcher is removed before the base class tears the view down.
        if (::searchTextWatcher.isInitialized) {
            binding.etSearch.removeTextChangedListener(searchTextWatcher)
        }
        super.onDestroyView()
    }

    override fun onDownloadLogBook() {
        context?.let {
            v7.b(it, "logbook ", "clicked", null)
        }
        startActivity(callManager.screen(requireContext(), "features.trips.logbook.LogBookActivity"))
    }


    override fun onFabClick(view: View) {
        // Reads fabMenuState and writes the inverse into _fabMenuState.
        mHomeViewModel._fabMenuState.value = !mHomeViewModel.fabMenuState.value
    }

    override fun onResetZoom(view: View?) {
        // The view argument is unused, so internal callers pass null.
        binding.mapView.zoomToDefaultTracking()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the stored map tiles on each resume and writes them only when they differ, so
        // the mMapTiles observer does not re-apply the same tiles.
        val mapSelectedType = preferencesManager.getMapTiles()
        if ( mHomeViewModel.mMapTiles.value !=  mapSelectedType)
            mHomeViewModel.mMapTiles.value = mapSelectedType
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The daily trip helper follows the view's lifecycle.
        viewLifecycleOwner.lifecycle.addObserver(mHomeViewModel.dailyTrip)

        val permissionsHelper = PermissionsHelper(
            caller = this,
            onDeniedPermission = HomeFragmentAction<List<String>>{ deniedPermissions: List<String> ->

            },
            onDeniedGlobally = HomeFragmentAction<String>{ permission ->

            }
        )
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); below that no
        // request is made. Both denial handlers do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissionsHelper.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)


        // Created first because initMapListeners' touch listener reads it.
        createGestureDetectorToHandleSingleTap()
        initMapConfigurations()
        initMapView()
        initToolbar(view)
        initBottomView()
        // Needs mHomeBottomSheet from initBottomView, which runs just before.
        initFloatingButton()
        initialData()
        // Attaches the adapters and their click listeners before initialObservers starts feeding
        // them results.
        initAdapters()
        initialObservers()
        initMapListeners()
        initDialogsListeners()
        // Runs last, so location may start at once when permission is already held and the map and
        // observers are ready.
        checkAndRequestLocationPermissions()
    }
}

/**
 * Offsets in dp, converted with dpToPx in bindLiveData: the speed board and search layout start
 * margins for portrait (16) and landscape (130), and the my-location button offsets in landscape
 * (224 and 110).
 */
const val PORTRAIT_SPEED_BOARD_X_AXIS = 16
const val LANDSCAPE_SPEED_BOARD_X_AXIS = 130
const val LANDSCAPE_MY_LOCATION_BUTTON_X_AXIS = 224
const val LANDSCAPE_MY_LOCATION_BUTTON_Y_AXIS = 110
