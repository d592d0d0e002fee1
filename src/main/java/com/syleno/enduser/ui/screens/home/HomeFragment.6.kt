package com.syleno.enduser.ui.screens.home;

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchViewItem
import com.syleno.enduser.utils.app.AppUtils
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.N3
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.android.material.chip.Chip
import ct.uicomponents.views.CircleAnimation
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ClickableViewAccessibility")
@AndroidEntryPoint
class HomeFragment :
    BaseVisionFragment<HomeViewModel>(),
    HomeHandlers {

    val mHomeViewModel: HomeViewModel by viewModels(ownerProducer = {
        this
    })

    override val emailReportDialogHandler: EmailReportDialogHandler by inject {
        parametersOf(
            requireFragmentManager(),
            preferencesManager.user?.email ?: "",
            false,
            false,
            getString(R.string.email_report_send_custom_fleet_email_message)
        )
    }
    override lateinit var binding: HomeFragmentBinding
    override lateinit var screenType: ScreenTypes

    /**
     * This is true only when a notificationType argument is present and not empty.
     */
    override fun hasDeepLinkIntent(): Boolean =
        arguments?.getString("notificationType").isNullOrEmpty()
            .not() == true

    val mSearchAdapter: HomeVehicleSearchAdapter by lazy {
        HomeVehicleSearchAdapter(
            requireActivity(),
            this::itemVehicleSearchClickListener,
            this::itemGroupSearchClickListener,
        )
    }

    var currentGroupSearchFleetsList: List<FleetUnit> = emptyList()

    /**
     * The trip manager and map session stop, and the map is cached, before the map callback
     * listener is removed and super.onStop runs.
     */
    override fun onStop() {
        mHomeViewModel.stopTripManagerCurrentTrip()

        binding.mapView.stopCurrentSession()
        binding.mapView.saveMapToCache(R.bitmap.placeholder)
        clearOrRefreshGraphQLCalls()

        binding.mapView.removeMapCallbackListener()

        super.onStop()
    }

    override fun onResume() {
        // After a reconnect, a stopped map session is reattached and location tracking is
        // re-initialised. Data is refreshed only when no trip is running. A disconnect stops the
        // map session.
        networkManager.setNetworkListener { connected ->
            if (connected) {
                if (binding.mapView.isSessionStopped) {
                    binding.mapView.onMapAttachedToWindow()
                }

                binding.mapView.trackingLocationManager.init()

                if (mHomeViewModel.observeRunningTrip.value != true) {
                    mHomeViewModel.onRefreshClick()
                }
            } else {
                binding.mapView.stopCurrentSession()
            }
        }

        // Callbacks are re-added here because onStop removes them.
        binding.mapView.addMapCallbackListener()

        mHomeViewModel.startTripManagerCurrentTrip()

        super.onResume()
    }

    val btnMyLocationOnTouchListener =
        View.OnTouchListener { v, event ->
            with(mHomeViewModel) {
                // Only the my-location button reacts. Touches on any other view are consumed
                // without effect.
                if (v.id == com.syleno.fleet.R.id.btnMyLocation) {
                    when (event.action) {
                        // A press and a release are reported separately, so the view model sees
                        // the hold as well as the release.
                        MotionEvent.ACTION_DOWN -> onMyLocationPressed()
                        MotionEvent.ACTION_UP -> {
                            v.performClick()
                            onMyLocationReleased()
                        }
                    }
                }
            }

            // Returning true consumes every touch, so the click is only delivered through
            // performClick on ACTION_UP.
            true
        }

    /**
     * Read once, on first access, from the isTablet boolean resource.
     */
    private val isTablet by lazy { resources.getBoolean(R.bool.isTablet) }

    /**
     * Only non-tablet layouts use the expandable vision FAB.
     */
    override val isVisionFabExpandable: Boolean get() = isTablet.not()

    override val onVisionUpsellFabClickListener: (View) -> Unit
        get() = {
            onVisionUpsellFabClick()
        }

    override fun bindLiveData(bindingEx: HomeFragmentBinding) {
        binding = bindingEx

        // Each fleet type gets its own generated chip id. More than two fleet types throws,
        // because only two chips are supported.
        val type =
            dataHelper.fleetType.mapIndexed { index, fleetType ->
                val id = when (index) {
                    0 -> View.generateViewId()
                    1 -> View.generateViewId()
                    else -> throw IndexOutOfBoundsException("FLEET TYPE chips count must be 2 , please check and update")
                }
                Chip(context).apply {
                    this.id = id
                    text = fleetType.fleetName
                }
            }
        binding.apply {
            viewModel = this@HomeFragment.mHomeViewModel
            accountSettingsHandlers = this@HomeFragment
            handlers = this@HomeFragment

            // On tablets, the buttons, the credit label and the icon container are pushed down by
            // the status bar height, which keeps them clear of it.
            if (resources.getBoolean(R.bool.isTablet)) {
                btnMyLocation.y = statusBarPadding + btnMyLocation.y.toInt().dpToPx()
                txtCredit.y = statusBarPadding + txtCredit.y.toInt().dpToPx()
                iconContainer.y = statusBarPadding + iconContainer.y.toInt().dpToPx()
                searchLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        marginStart = LANDSCAPE_SPEED_BOARD_X_AXIS.dpToPx()
                        setMargins(resources.getDimension(R.dimen.landscape_speedboard_x_axis).toInt(), 0, 0, 0)
                    } else {
                        marginStart = PORTRAIT_SPEED_BOARD_X_AXIS.dpToPx()
                        setMargins(resources.getDimension(R.dimen.vision_guide_fab_margin).toInt(), 0, 0, 0)
                    }
                }
                // The speed board is offset below the status bar.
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

                // In landscape, the credit label and the icon container are re-anchored to the
                // left of the my-location button instead of their default constraints.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    btnMyLocation.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        marginStart = LANDSCAPE_MY_LOCATION_BUTTON_X_AXIS.dpToPx()
                        val bottomMarginValue = resources.getDimension(R.dimen.vision_guide_fab_margin).toInt()
                        val rightMarginValue = resources.getDimension(R.dimen.vision_guide_fab_margin).toInt()
                        setMargins(0, 0, rightMarginValue + resources.getDimension(R.dimen.landscape_my_location_button_x_axis).toInt(), bottomMarginValue + LANDSCAPE_MY_LOCATION_BUTTON_Y_AXIS.dpToPx())
                    }
                    txtCredit.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        // The old constraints are unset so they do not compete with the new
                        // anchors to the button.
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
                showFilters()
            }

            // Scrolling the results list takes focus off the search field.
            vehicleSearchResultView.viewTreeObserver.addOnScrollChangedListener {
                etSearch.clearFocus(focusCurrentTextField = true)
            }

            invalidateAll()
        }

        val notificationType = arguments?.getString("notificationType")
        // An emergency notification clears the search filters.
        if (notificationType == "emergency")
            clearSearchFiltersUI()
    }

    override fun onCompositionStart() {
        binding.apply {
            (dtVehicle.parent as ViewGroup).setPadding(
                    0,
                    statusBarPadding,
                    0,
                    0,
            )

            (dtVehicle.parent as ViewGroup).updateLayoutParams<ConstraintLayout.LayoutParams> {
                // This adds 8 dp below the top of the parent, in addition to the status bar
                // padding set above.
                topMargin = 8.dpToPx()
            }
        }

        //Setup permission handler
        onRequestMapPermission()

        setupRecyclerView()
        initDownloadCsvActivityResultCallback()
    }

    override fun initialObservers() {
        super.initialObservers()

        mHomeViewModel.showColors.observe(
            ::observeFlowSafely,
        ) {
            binding.mapView.showColors(it ?: false)

            // While the toggle is on Trip the vehicles are not reset
            if (mHomeViewModel.uiState.value.fleetUnitOptions?.trip != true)
                mHomeViewModel.resetVehicles()
        }

        mHomeViewModel.showLabels.observe(
            ::observeFlowSafely,
        ) {
            binding.mapView.showLabels(it ?: false)
            binding.mapView.invalidateForceRecalculation()
        }

        mHomeViewModel.isDisplayNameActive.observe(
            ::observeFlowSafely,
        ) {
            val labelName = preferencesManager.sharedPreferences.getString("displayName", "") as String
            binding.mapView.showDisplayName(labelName)
            binding.mapView.invalidateForceRecalculation()
        }

        mHomeViewModel.vehicleScope.allVehicles.observe(
            ::observeFlowSafely,
        ) {
            val fleetUnitOptions = mHomeViewModel.uiState.value.fleetUnitOptions
            // While the trip option is on, vehicle markers are not reloaded, so the trip view is
            // kept.
            if (fleetUnitOptions?.trip != true) {
                binding.mapView.loadMarkers()
            }
        }

        mHomeViewModel.geofenceScope.mPoiGeofenceOptions.observe(
            ::observeFlowSafely,
        ) {
            // The map components are reloaded only while geofences or POIs are shown.
            if (mHomeViewModel.showGeoFences.value || mHomeViewModel.showPoi.value) {
                binding.mapView.reloadMapComponents()
            }
        }

        mHomeViewModel.geofenceScope.mOriginalGeofenceList.observe(
            ::observeFlowSafely,
        ) {
            binding.mapView.reloadMapComponents()
        }

        mHomeViewModel.showPoi.observe(
            ::observeFlowSafely,
        ) {
            if (mHomeViewModel.showPoi.value) {
                // With the trip option on, showing POIs turns auto refresh off instead of
                // reloading the vehicle markers.
                if (mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true) {
                    lifecycleScope.launch {
                        mHomeViewModel.onIsAutoRefreshEnabled(false)
                    }
                } else {
                    binding.mapView.loadMarkers()
                }
            }
        }

        mHomeViewModel.isAutoRefreshEnabled.observe(
            ::observeFlowSafely,
        ) {
            // Null values are ignored, so auto refresh only runs once a value has been set.
            if (it != null) {
                mHomeViewModel.executeAutoRefresh()
            }
        }

        observeFlowSafely(mHomeViewModel.fabClicked) {
            onVisionUpsellFabClick()
        }
        observeFlowSafely(geoFenceNavData.isChecked) {
            if (it != null) {
                handleGeofenceAndPOIGuide()
            }
        }
        observeFlowSafely(checkObservableDates.isLoaded) { isLoaded ->
            H3.e(binding.pbHistory, isLoaded)
        }
        observeFlowSafely(mHomeViewModel.filteredFleetUnitsSet) {
            if (it != null) {
                mSearchAdapter.setList(it)
            }
        }
        observeFlowSafely(mHomeViewModel.realtimeClickEvent) { action ->
            if (action is HomeViewModel.Action.ClickEvent) {
                when (val eventType = action.eventType) {
                    EventType.CLICK_DAILY_TRIP -> {
                        lifecycleScope.launch {
                            action.eventType.historyFilter?.let {
                                mHomeViewModel.getDailyTripData(it)
                            }
                        }
                    }
                }
            }
        }

        mHomeViewModel.isDownloadCsvLoading.observe(
            ::observeFlowSafely,
        ) { show ->
            if (show) {
                with(binding.refreshSpinner) {
                    try {
                        viewBinding.layoutRefresh.background.setTint(ContextCompat.getColor(context, R.color.syleno_orange))
                        val imgRefreshSelector = viewBinding.imgRefreshSelector
                        imgRefreshSelector.setPadding(I3.a(12f), I3.a(12f), I3.a(12f), I3.a(12f))
                        imgRefreshSelector.setImageResource(R.drawable.ic_download)
                        imgRefreshSelector.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                        val rotation: Animation = AnimationUtils.loadAnimation(
                                context,
                                R.anim.rotate,
                        )
                        // fillAfter keeps the rotated state after the animation ends.
                        rotation.fillAfter = true
                        rotation.interpolator = LinearInterpolator()
                        viewBinding.imgRefreshSpinner.startAnimation(rotation)
                        H3.f(viewBinding.imgRefreshSpinner, null)
                        H3.c(viewBinding.spinnerBg, null)
                    } catch (e: Exception) {
                        r3.a(e)
                    }
                }
            } else {
                binding.refreshSpinner.clearAnimations()
            }
        }

        mHomeViewModel.isDownloadCsvComplete.observe(
            ::observeFlowSafely,
        ) { showSuccess ->
            if (showSuccess) {
                with(binding.refreshSpinner) {
                    // The refresh control is enabled again once the download completes.
                    isEnabled = true

                    viewBinding.layoutRefresh.background.setTint(ContextCompat.getColor(context, R.color.white))
                    val imgRefreshSelector = viewBinding.imgRefreshSelector
                    imgRefreshSelector.setPadding(I3.a(10f), I3.a(10f), I3.a(10f), I3.a(10f))
                    imgRefreshSelector.setImageResource(spinnerIconRes)
                    imgRefreshSelector.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black))
                    // The spinner animation is cleared before the view is hidden, so it stops
                    // instead of running on invisibly.
                    viewBinding.imgRefreshSpinner.clearAnimation()
                    viewBinding.imgRefreshSpinner.isGone = true
                }
            }
        }

        mHomeViewModel.isDownloadCsvAnimation.observe(
            ::observeFlowSafely,
        ) { showAnim ->
            if (showAnim) {
                val spinnerBinding = binding.refreshSpinner.viewBinding
                try {
                    val spinnerBg = spinnerBinding.spinnerBg
                    val animation: Animation = CircleAnimation(spinnerBg, R.color.syleno_orange)
                    // The circle animation runs for 20 seconds.
                    animation.duration = 20000L
                    spinnerBg.isVisible = true
                    spinnerBg.startAnimation(animation)
                } catch (e: Exception) {
                    r3.a(e)
                }
            }
        }

        // Only the first checked chip is used. An empty selection leaves the fleet type unchanged.
        binding.chipGroupFleetType.setOnCheckedStateChangeListener { _, checkedIds ->
            checkedIds.firstOrNull()?.let { checkedId ->
                var type = DataHelper.FleetType.VEHICLE
                // The type defaults to VEHICLE and becomes ASSET only when the asset chip is the
                // checked one.
                if (checkedId != binding.chipVehicle.id && checkedId == binding.chipAsset.id) {
                    type = DataHelper.FleetType.ASSET
                }
                DataHelper.getInstance().setFleetType(type)
            }
        }

        binding.edLicensePlate.doAfterTextChanged {
            // The search text is written only when it differs, so updating from the view model
            // does not write the same value back.
            if (it.toString() != mHomeViewModel.searchText.value) mHomeViewModel.searchText.value = it.toString()
        }
    }

    override fun onInit() {
        initObservers()
    }

    private fun setupRecyclerView() {
        with(binding.vehicleSearchResultView) {
            layoutManager = LinearLayoutManager(context)
            this.adapter = this@HomeFragment.mSearchAdapter
            // Views of type 0 are never kept for reuse, so a fresh holder is created for each of
            // them.
            this.recycledViewPool.setMaxRecycledViews(0, 0)
        }
    }

    /**
     * This returns false when the unit is null, when either coordinate is missing, or when a
     * coordinate cannot be parsed as a number. Parse failures are caught rather than thrown.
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

    internal fun isUserCloseToSetTrackerLevel(geopoints: List<GeoPoint>, zoom: Double): Boolean {
        // The geopoints are turned into one bounding box of the search results, and that box is
        // compared with the current map bounding box.
        return if (geopoints.isNotEmpty()) {
            val coverage: BoundingBox = binding.mapView.boundingBox
            // Create a bounding box of the search results
            val searchArea = AppUtils.createBoundingBox(geopoints, null)

            // Overlap check between the search area and the coverage, skipped below zoom 3
            fun isUserClose() : Boolean {
                // Below zoom 3 every overlap test is skipped and the function returns true, so at
                // very wide zoom only the check at the end decides.
                if (!(zoom < 3.0)) {
                    var isWithinLatitude = false
                    var isWithinLongitude = false

                    // Latitude counts as overlapping when the southern edge of the search area
                    // falls within the coverage's south-to-north span.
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

                    // The per-edge latitude and antimeridian checks only run when the search area
                    // is not fully inside the coverage. A fully contained area keeps the flags
                    // from the earlier checks and is not rejected here.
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

                        // A partial overlap must match on both axes. Failing either latitude or
                        // longitude means the user is not close.
                        if (!isWithinLatitude || !isWithinLongitude) return false
                    }
                }

                return true
            }

            // Besides the overlap test, the lowest coverage latitude must lie below the highest
            // search-area latitude, and the zoom must be within the tracking band.
            isUserClose() &&
                min(coverage.latNorth, coverage.latSouth) < max(searchArea.latNorth, searchArea.latSouth) &&
                isUserZoomCloseToTrackerZoomLevel(zoom)
        } else {
            // With no points there is no search area, so only the zoom level decides.
            isUserZoomCloseToTrackerZoomLevel(zoom)
        }

    }

    private fun isUserZoomCloseToTrackerZoomLevel(zoom: Double): Boolean {
        // Tracking zoom level is within plus/minus 1 region
        val lowerLimit = binding.mapView.trackingZoomLevel - 1
        val upperLimit = binding.mapView.trackingZoomLevel + 1
        // Both bounds are strict. With a tracking zoom level of 15, only zooms strictly between 14
        // and 16 pass; exactly 14.0 or 16.0 returns false.
        return lowerLimit < zoom && zoom < upperLimit
    }

    /**
     * This returns true, blocking the tap, when map tracking is on but the tracked vehicle's id is
     * not yet among the loaded unique ids. Otherwise it remembers the tapped id for auto tracking
     * and returns false. Ids are matched in the form "$VEHICLE-<stored id>".
     */
    private fun checkIfMapTrackedIsNotSearchedVehicle(tappedVehicleId: String): Boolean {
        val isTrackedMap = mHomeViewModel.preferencesManager.should_track_map.getBoolean(
            VisionPreferences.trackedMapVehicle,
            false,
        )
        return if (isTrackedMap &&
            !mHomeViewModel.vehicleScope.vehicleUniqueIds.contains("$VEHICLE-${
                mHomeViewModel.preferencesManager.getString(
                    VisionPreferences.trackedMapVehicle,
                    "",
                )
            }")
        ) {
            showToast(R.string.wait_until_current_tracked_vehicle_is_loaded)
            true
        } else {
            mHomeViewModel.trackedMapVehicleAuto = tappedVehicleId
            false
        }
    }

    internal fun itemGroupSearchClickListener(position: Int, group: HomeVehicleSearchViewItem.Group, vehicleItemClick: HomeVehicleSearchAdapter.GroupItemClick) {
        val homeViewModel = mHomeViewModel
        // A group with zero or a negative unit count only shows a message, and no search state
        // changes.
        if (group.data.fleetUnitsCount <= 0) {
            Toast.makeText(context, R.string.No_vehicles_found_for_this_group, Toast.LENGTH_SHORT).show()
        } else {
            // Filters are reset and the chosen vehicle and UI state are cleared before the group
            // search takes effect.
            mHomeViewModel.vehicleScope._filterVehicle.value = Pair("R.id.all_vehicle", FilterActionType.RESET_ALL_DATA)
            mHomeViewModel.vehicleScope.mGroupSearchEnabled = true
            // A null group id is stored as 0.
            mHomeViewModel.vehicleScope.mCurrentGroupSearchId = group.data.groupId ?: 0
            mHomeViewModel.chosenVehicle.postValue(null)
            mHomeViewModel.uiState.value = UIState(null, false, null)
            mHomeViewModel.resetVehicles()

            group.data.name?.let { mHomeViewModel.searchText.value = it }

            hideSearchFiltersUI()

            homeViewModel.txtEndSearchVisibility.value = true
        }
    }

    internal fun itemVehicleSearchClickListener(position: Int, fleet: HomeVehicleSearchViewItem.Fleet, vehicleItemClick: HomeVehicleSearchAdapter.VehicleItemClick) {
        // Empty coordinate strings are rejected as well as null ones.
        if (fleet.data.longitude.isNullOrEmpty() || fleet.data.latitude.isNullOrEmpty()) {
            Toast.makeText(context, R.string.No_location_found_for_selected_vehicle, Toast.LENGTH_SHORT).show()
        } else {
            if (mHomeViewModel.vehicleScope.mGroupSearchEnabled) {
                val originallyInList =
                    mHomeViewModel.vehicleScope.mAllVehicles.value?.fleetList?.find { it.id == fleet.data.id }
                // Picking a vehicle that is not in the full vehicle list ends the group search
                // first.
                if (originallyInList == null) {
                    mHomeViewModel.endGroupSearch()
                }
            }
            mHomeViewModel.vehicleScope._filterVehicle.value = Pair("R.id.all_vehicle", FilterActionType.RESET_ALL_DATA)
            DataHelper.getInstance().checkSetFleetType(fleet.data)
            mHomeViewModel.chosenVehicle.value = Pair(fleet.data, HomeEventCaller.CLICK)
            hideSearchFiltersUI()
        }
    }
}

/**
 * These offsets are in dp and are converted to pixels with dpToPx where they are used.
 */
const val PORTRAIT_SPEED_BOARD_X_AXIS = 16
const val LANDSCAPE_SPEED_BOARD_X_AXIS = 130
const val LANDSCAPE_MY_LOCATION_BUTTON_X_AXIS = 224
const val LANDSCAPE_MY_LOCATION_BUTTON_Y_AXIS = 110
