/*
 * Drives the home map screen by connecting view-model flows and UI events to the map view, the
 * refresh and download spinner, the fleet-type chips and the plate search box. onResume sets up
 * the network listener, registers the map callback listener and starts the trip manager. onStop
 * undoes these steps and also caches the map and clears GraphQL calls. initialObservers subscribes
 * each flow through observeFlowSafely. Several of those observers check
 * uiState.fleetUnitOptions.trip, so vehicle markers are neither reloaded nor reset while trip mode
 * is on. The three download-CSV observers all restyle the same refreshSpinner: loading turns it
 * into a rotating download button, and completion restores its normal icon.
 */
package com.syleno.enduser.ui.screens.home;

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.r3
import ct.uicomponents.views.CircleAnimation
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The ClickableViewAccessibility warning is suppressed because btnMyLocationOnTouchListener
 * consumes raw touches and calls performClick itself, only on ACTION_UP.
 */
@SuppressLint("ClickableViewAccessibility")
@AndroidEntryPoint
class HomeFragment :
    BaseVisionFragment<HomeViewModel>(),
    HomeHandlers {

    /**
     * Passing this as ownerProducer scopes the view model to this fragment rather than the
     * activity, so its state lives and dies with the fragment.
     */
    val mHomeViewModel: HomeViewModel by viewModels(ownerProducer = {
        this
    })

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so every
     * lifecycle method below assumes the binding already exists.
     */
    override lateinit var binding: HomeFragmentBinding

    /**
     * Created lazily so that requireActivity() runs only on first use, which must happen while the
     * fragment is attached. The two method references send item taps back into this fragment.
     */
    val mSearchAdapter: HomeVehicleSearchAdapter by lazy {
        HomeVehicleSearchAdapter(
            requireActivity(),
            this::itemVehicleSearchClickListener,
            this::itemGroupSearchClickListener,
        )
    }

    override fun onResume() {
        // When the network returns, a stopped map session is reattached, location tracking is
        // restarted and data is refreshed unless a trip is running. A null observeRunningTrip
        // value counts as not running, so it also refreshes. Losing the network stops the map
        // session.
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

        // Paired with removeMapCallbackListener in onStop, so callbacks are registered only
        // between resume and stop.
        binding.mapView.addMapCallbackListener()

        // Paired with stopTripManagerCurrentTrip in onStop.
        mHomeViewModel.startTripManagerCurrentTrip()

        super.onResume()
    }

    override fun initialObservers() {
        super.initialObservers()

        mHomeViewModel.showColors.observe(
            ::observeFlowSafely,
        ) {
            // A null emission is treated as false, which hides the colours.
            binding.mapView.showColors(it ?: false)

            // While the toggle is on Trip the vehicles are not reset
            if (mHomeViewModel.uiState.value.fleetUnitOptions?.trip != true)
                // A null fleetUnitOptions counts as not trip mode, so vehicles are reset in that
                // case as well.
                mHomeViewModel.resetVehicles()
        }

        mHomeViewModel.showLabels.observe(
            ::observeFlowSafely,
        ) {
            binding.mapView.showLabels(it ?: false)
            // Toggling labels changes marker sizes, so a forced recalculation redraws them instead
            // of reusing cached layouts.
            binding.mapView.invalidateForceRecalculation()
        }

        mHomeViewModel.isDisplayNameActive.observe(
            ::observeFlowSafely,
        ) {
            // The emitted flag value is ignored. Each emission re-reads the saved displayName
            // preference and falls back to an empty string when none is stored.
            val labelName = preferencesManager.sharedPreferences.getString("displayName", "") as String
            binding.mapView.showDisplayName(labelName)
            binding.mapView.invalidateForceRecalculation()
        }

        mHomeViewModel.vehicleScope.allVehicles.observe(
            ::observeFlowSafely,
        ) {
            val fleetUnitOptions = mHomeViewModel.uiState.value.fleetUnitOptions
            if (fleetUnitOptions?.trip != true) {
                // Each change to the vehicle list reloads the markers, except in trip mode, where
                // the trip view owns the map.
                binding.mapView.loadMarkers()
            }
        }

        mHomeViewModel.geofenceScope.mPoiGeofenceOptions.observe(
            ::observeFlowSafely,
        ) {
            // Option changes cause a reload only when at least one of the geofence and POI layers
            // is showing.
            if (mHomeViewModel.showGeoFences.value || mHomeViewModel.showPoi.value) {
                binding.mapView.reloadMapComponents()
            }
        }

        mHomeViewModel.geofenceScope.mOriginalGeofenceList.observe(
            ::observeFlowSafely,
        ) {
            // Unlike the options above, any change to the geofence list always reloads the map
            // components.
            binding.mapView.reloadMapComponents()
        }

        mHomeViewModel.showPoi.observe(
            ::observeFlowSafely,
        ) {
            // Only turning POIs on does anything here. In trip mode it switches auto refresh off
            // instead of reloading markers, and that call runs in a coroutine.
            if (mHomeViewModel.showPoi.value) {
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
            if (it != null) {
                // Every non-null value, true or false, runs executeAutoRefresh, so the view model
                // decides what each state means.
                mHomeViewModel.executeAutoRefresh()
            }
        }

        observeFlowSafely(mHomeViewModel.fabClicked) {
            onVisionUpsellFabClick()
        }
        observeFlowSafely(geoFenceNavData.isChecked) {
            if (it != null) {
                // Any non-null checked state opens the geofence and POI guide. A null value means
                // nothing has been chosen yet.
                handleGeofenceAndPOIGuide()
            }
        }
        observeFlowSafely(checkObservableDates.isLoaded) { isLoaded ->
            H3.e(binding.pbHistory, isLoaded)
        }
        observeFlowSafely(mHomeViewModel.filteredFleetUnitsSet) {
            if (it != null) {
                // A null set is skipped, so the adapter keeps showing its previous list.
                mSearchAdapter.setList(it)
            }
        }
        observeFlowSafely(mHomeViewModel.realtimeClickEvent) { action ->
            if (action is HomeViewModel.Action.ClickEvent) {
                // Only ClickEvent actions of type CLICK_DAILY_TRIP are handled. If the event
                // carries no historyFilter, no daily trip data is requested.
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
                    // Styling failures are caught and passed to r3.a, so an exception here does
                    // not escape the observer.
                    try {
                        viewBinding.layoutRefresh.background.setTint(ContextCompat.getColor(context, R.color.syleno_orange))
                        val imgRefreshSelector = viewBinding.imgRefreshSelector
                        // Loading uses 12 of padding, while completion restores 10, so the
                        // download icon sits smaller inside the button while it spins.
                        imgRefreshSelector.setPadding(I3.a(12f), I3.a(12f), I3.a(12f), I3.a(12f))
                        imgRefreshSelector.setImageResource(R.drawable.ic_download)
                        imgRefreshSelector.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                        val rotation: Animation = AnimationUtils.loadAnimation(
                                context,
                                R.anim.rotate,
                        )
                        // fillAfter keeps the final rotation after the animation ends, and the
                        // linear interpolator keeps the turning speed constant with no easing.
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
                // A false emission only clears the spinner's animations. The icon and tint are
                // restored by the completion observer.
                binding.refreshSpinner.clearAnimations()
            }
        }

        mHomeViewModel.isDownloadCsvComplete.observe(
            ::observeFlowSafely,
        ) { showSuccess ->
            if (showSuccess) {
                with(binding.refreshSpinner) {
                    // Re-enables the button, puts back the default icon and black tint, then stops
                    // and hides the spinner. A false emission leaves the spinner as it is.
                    isEnabled = true

                    viewBinding.layoutRefresh.background.setTint(ContextCompat.getColor(context, R.color.white))
                    val imgRefreshSelector = viewBinding.imgRefreshSelector
                    imgRefreshSelector.setPadding(I3.a(10f), I3.a(10f), I3.a(10f), I3.a(10f))
                    imgRefreshSelector.setImageResource(spinnerIconRes)
                    imgRefreshSelector.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black))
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
                    // 20000 ms, so the circular fill takes 20 seconds to complete.
                    animation.duration = 20000L
                    spinnerBg.isVisible = true
                    spinnerBg.startAnimation(animation)
                } catch (e: Exception) {
                    // As above, a failure while starting the animation is caught and passed to
                    // r3.a.
                    r3.a(e)
                }
            }
        }

        binding.chipGroupFleetType.setOnCheckedStateChangeListener { _, checkedIds ->
            checkedIds.firstOrNull()?.let { checkedId ->
                var type = DataHelper.FleetType.VEHICLE
                // Only the first checked id is used, and it defaults to VEHICLE. ASSET is chosen
                // only when the asset chip is the checked one. An empty selection changes nothing.
                if (checkedId != binding.chipVehicle.id && checkedId == binding.chipAsset.id) {
                    type = DataHelper.FleetType.ASSET
                }
                DataHelper.getInstance().setFleetType(type)
            }
        }

        binding.edLicensePlate.doAfterTextChanged {
            // Writes only when the text actually differs from the stored value, so identical text
            // is not pushed into searchText again.
            if (it.toString() != mHomeViewModel.searchText.value) mHomeViewModel.searchText.value = it.toString()
        }
    }

    // Members moved from HomeFragment.kt section E (another version: koin, BaseVisionFragment hooks, GraphQL calls).
    override val emailReportDialogHandler: EmailReportDialogHandler by inject {
        // Resolved on first access. The arguments are the fragment manager, the user's email (or
        // an empty string when there is no user), two false flags and the custom fleet email
        // message.
        parametersOf(
            requireFragmentManager(),
            preferencesManager.user?.email ?: "",
            false,
            false,
            getString(R.string.email_report_send_custom_fleet_email_message)
        )
    }
    override lateinit var screenType: ScreenTypes

    /**
     * True only when the notificationType argument is present and non-empty. Missing arguments
     * give isNullOrEmpty true, so the result is false.
     */
    override fun hasDeepLinkIntent(): Boolean =
        arguments?.getString("notificationType").isNullOrEmpty()
            .not() == true

    /**
     * Undoes onResume: stops the trip manager, stops the map session, caches the map image and
     * clears GraphQL calls. The callback listener is removed last, just before super.onStop.
     */
    override fun onStop() {
        mHomeViewModel.stopTripManagerCurrentTrip()

        binding.mapView.stopCurrentSession()
        binding.mapView.saveMapToCache(R.bitmap.placeholder)
        clearOrRefreshGraphQLCalls()

        binding.mapView.removeMapCallbackListener()

        super.onStop()
    }

    /**
     * Only the my-location button reacts. ACTION_DOWN marks it as pressed, and ACTION_UP fires the
     * click and then the release. Other actions, such as moves, make no call.
     */
    val btnMyLocationOnTouchListener =
        View.OnTouchListener { v, event ->
            with(mHomeViewModel) {
                if (v.id == com.syleno.fleet.R.id.btnMyLocation) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> onMyLocationPressed()
                        MotionEvent.ACTION_UP -> {
                            v.performClick()
                            onMyLocationReleased()
                        }
                    }
                }
            }

            // Returning true consumes every event this listener receives.
            true
        }

    // These lines opened bindLiveData in HomeFragment.kt: the fleet-type chips built from dataHelper.
    fun bindLiveData(bindingEx: HomeFragmentBinding) {
        // Builds one chip per fleet type, each with a newly generated view id, labelled with that
        // type's fleetName. A third fleet type throws IndexOutOfBoundsException.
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
    }

    override fun onCompositionStart() {
        // Pushes the container of dtVehicle below the status bar with top padding, then adds a top
        // margin of 8 passed through dpToPx.
        binding.apply {
            (dtVehicle.parent as ViewGroup).setPadding(
                    0,
                    statusBarPadding,
                    0,
                    0,
            )

            (dtVehicle.parent as ViewGroup).updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = 8.dpToPx()
            }
        }

        //Setup permission handler
        onRequestMapPermission()

        // Sets up the map permission request first, then the recycler view, then the download-CSV
        // result callback.
        setupRecyclerView()
        initDownloadCsvActivityResultCallback()
    }

    override fun onInit() {
        initObservers()
    }

    private fun checkIfMapTrackedIsNotSearchedVehicle(tappedVehicleId: String): Boolean {
        // The tracking flag is read from should_track_map, while the tracked vehicle id is read
        // from the general preferences.
        val isTrackedMap = mHomeViewModel.preferencesManager.should_track_map.getBoolean(
            VisionPreferences.trackedMapVehicle,
            false,
        )
        // Returns true, blocking the tap, when tracking is on and the tracked vehicle is not
        // loaded yet. The key checked is VEHICLE, a dash and the stored id, so a stored id of 42
        // is looked up as VEHICLE followed by -42 in vehicleUniqueIds.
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
            // Otherwise the tapped vehicle becomes the one tracked automatically, and false lets
            // the tap go ahead.
            mHomeViewModel.trackedMapVehicleAuto = tappedVehicleId
            false
        }
    }

    /**
     * Statements of initialObservers (HomeFragment.kt section D) written for a view model whose
     * values are DataState results, HomeFabMenuState and map-control feature flags, with members
     * (poiMarkerData, observeLiveDataWithLifecycle, enableAutoFocusInputListener) the build lacks.
     * In the build, mLogOut, paymentDetails and userFeedbackVM go to handleLogout,
     * handlePaymentNotice and handleShowUserFeedbackPopup instead.
     */
    private fun initialObserversOfThisVersion() {
        mHomeViewModel.let { mHomeViewModel ->
            u3.a(this, mHomeViewModel.mLogOut) {
                // Any logout emission closes the FAB menu.
                mHomeViewModel.serviceScope.setFabMenuState(HomeFabMenuState.CLOSED)
            }

            u3.a(this, mHomeViewModel.paymentDetails) {
                when (it) {
                    is DataState.Success -> {
                        // A committedValue of true shows a success toast. False or null logs a
                        // failure message that includes the value.
                        when(it.getOrNull()?.committedValue){
                            true ->{
                                context.makeToast("payment done")
                            }
                            else->{
                                printE("payment failed -  ${it.getOrNull()?.committedValue}")
                            }
                        }
                    }

                    is DataState.Loading -> {}

                    is DataState.Failed -> {
                        // Loading is ignored, and a failure only prints the stack trace.
                        it.throwable?.printStackTrace()
                    }
                }
            }

            u3.a(this, mHomeViewModel.userFeedbackVM) {
                makeToast(it.message?.toString())
            }

            u3.a(this, mHomeViewModel.searchVehicle) {
                when (it) {
                    is DataState.Success -> {
                        // On success, the results are filtered again with the current search text,
                        // and then the search watcher is attached.
                        filterVM(
                            searchTerm = binding.etSearch.text?.toString().orEmpty(),
                        )
                        binding.etSearch.addTextChangedListener(
                            searchTextWatcher,
                        )
                    }
                    is DataState.Loading -> {}
                    is DataState.Failed ->
                        context.makeToast(it.message)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the work for an older feature state once a newer one arrives,
            // so only the latest flags are applied.
            mHomeViewModel.serviceScope.featuresState
                .collectLatest { features ->
                    features follows {
                        // POIs
                        binding.poiVisible.isVisible = poiVisibleFeature
                        binding.poiHidden.isVisible = poiHiddenFeature
                        // Each icon's visibility follows its row, so an icon never shows without
                        // its label.
                        binding.ivPoiVisible.isVisible = binding.poiVisible.isVisible
                        binding.ivPoiHidden.isVisible = binding.poiHidden.isVisible

                        binding.autoFocusVisible.isVisible = autoFocusVisibleFeature
                        binding.autoFocusHidden.isVisible = autoFocusHiddenFeature
                        binding.ivAutoFocusVisible.isVisible = binding.autoFocusVisible.isVisible
                        binding.ivAutoFocusHidden.isVisible = binding.autoFocusHidden.isVisible

                        // Ignition status
                        binding.ignOn.isVisible = ignOnFeature
                        binding.ignOff.isVisible = ignOffFeature
                        binding.idle.isVisible = idleFeature
                        binding.noSignals.isVisible = noSignalFeature

                        binding.ivSignalIgnitionStatus.isVisible = ignStatusVisibleFeature

                        // Geofence
                        binding.geofenceExternal.isVisible = geofenceExternalFeature
                        binding.geofenceInternal.isVisible = geofenceInternalFeature
                        binding.ivGeofenceExternalStatus.isVisible = geofenceStatusVisibleFeature
                        binding.ivGeofenceInternalStatus.isVisible = binding.ivGeofenceExternalStatus.isVisible

                        // The left header is hidden only when POIs are visible and geofence status
                        // is visible at the same time. Otherwise it is shown.
                        doIfTrueElseIt(
                            value = (poiVisibleFeature == POI_VISIBLE && geofenceStatusVisibleFeature == GEOFENCE_VISIBLE),
                            block = { binding.ivLeftHeader.gone() },
                            elseBlock = { binding.ivLeftHeader.show() },
                        )
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            mHomeViewModel.showPoi.collectLatest {
                // The POI background and layout are shown only when POIs are switched on and the
                // marker data has non-empty item text.
                doIfTrueElseIt(
                    value = (binding.poiMarkerData.value?.itemText.isNotNullOrEmpty() && it),
                    block = {
                        binding.PoiBgImageView.show()
                        binding.PoiConstraintLayout.show()
                    },
                    elseBlock = {
                        binding.PoiBgImageView.gone()
                        binding.PoiConstraintLayout.gone()
                    },
                )
            }
        }

        viewLifecycleOwner.launchWithStarted {
            observeLiveDataWithLifecycle(this)
        }

        viewLifecycleOwner.launchWithStarted {
            enableAutoFocusInputListener()
        }
    }
}
