package com.syleno.enduser.ui.screens.home

import android.annotation.SuppressLint
import android.location.Location
import android.view.GestureDetector
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.receivers.GpsStatusReceiver
import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.google.android.gms.internal.mlkit_vision_barcode.h6
import com.google.android.gms.internal.mlkit_vision_common.G3
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import ct.platform_services.enums.LocationResultTypes
import ct.platform_services.location.LocationManager
import ct.platform_services.location.LocationRequestConfig
import ct.uicomponents.views.HomeBottomSheet
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HomeFragment :
    BaseFragment(),
    HomeHandlers {
    // UI Variables
    private lateinit var mHomeBottomSheet: HomeBottomSheet
    private lateinit var binding: HomeFragmentBinding
    private val POINTS_OF_INTEREST_DIALOGS: String
    private val GEOFANCES_DIALOG: String
    private val VISION_UPSELL_DIALOG: String
    private lateinit var gestureDetector: GestureDetector
    private lateinit var locationManager: LocationManager
    private val locationUpdates: (Location) -> Unit
    private val locationError: (LocationResultTypes) -> Unit

    //region initBottomView
    private fun initBottomView() {
        mHomeBottomSheet =
            HomeBottomSheet(
                binding.layoutHomeBottomSheet.rlHomeOuterContainer,
                I3.a(110.0f),
                false,
            )

        binding.layoutHomeBottomSheet.layoutHomeExpandIcon.clickWithDebounce {
            mHomeBottomSheet.run { expand() }
        }

        /**
         * Observe if is there any fleet to enable the TrackAll button
         */
        lifecycleScope.launch {
            mHomeViewModel.isFleetReady().collectLatest { isFleetReady ->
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
        h6.a(this, POINTS_OF_INTEREST_DIALOGS) { _, bundle ->
            val resultBundle = bundle.getString("RESULT")
            // Only the second button hides points of interest; any other result, including a
            // missing one, leaves the setting unchanged.
            if (resultBundle == "SECOND_BTN") {
                mHomeViewModel.showPoi.value = false
            }
        }

        h6.a(this, GEOFANCES_DIALOG) { _, bundle ->
            val resultBundle = bundle.getString("RESULT")
            if (resultBundle == "SECOND_BTN") {
                mHomeViewModel.showGeoFences.value = false
            }
        }

        // The first button opens the live-vision feature screen; the second button deliberately
        // does nothing.
        h6.a(this, VISION_UPSELL_DIALOG) { _, bundle ->
            when (bundle.getString("RESULT")) {
                "FIRST_BTN" -> {
                    callManager.getVasFeatureIntent(
                        context,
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

    private fun initFloatingButton() {
        val heightOfWindow = G3.a(activity)

        val fabParams = binding.fabSylenoIcon.layoutParams as ConstraintLayout.LayoutParams
        val userMarkerBottomButton =
            binding.btnUserMarker.layoutParams as ConstraintLayout.LayoutParams

        // On windows taller than 800 the user-marker button is pushed down by a fraction of the
        // window height, for example 1000 / 5 = 200 without protector and 1000 / 10 = 100 with it.
        if (heightOfWindow > 800) {
            userMarkerBottomButton.topMargin =
                if (!mHomeViewModel.serviceScope._protector.value.isAvailable) {
                    heightOfWindow / 5
                } else {
                    heightOfWindow / 10
                }
        } else {
            userMarkerBottomButton.k = -1
        }

        // Reassigned so the margin change takes effect.
        binding.btnUserMarker.layoutParams = userMarkerBottomButton

        binding.layoutHomeBottomSheet.homeBottomSheetRoot.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            v.post {
                val offset = ((binding.fabSylenoIcon.layoutParams as ConstraintLayout.LayoutParams).bottomMargin)
                // The margin is only reassigned when it differs, because setting layout params
                // inside a layout-change listener would otherwise trigger another layout pass and
                // loop.
                if (offset != (binding.homeContainer.height - v.y).toInt() + I3.a(6.0f)) {
                    (binding.fabSylenoIcon.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                        (binding.homeContainer.height - v.y).toInt() + I3.a(6.0f)
                }
            }
        }

        val bottomSheetCallback =
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Keeps the floating button a fixed 6dp above the top edge of the sliding
                    // sheet: container height minus sheet y is the visible sheet height.
                    fabParams.bottomMargin = (binding.homeContainer.height - bottomSheet.y).toInt() + I3.a(6.0f)
                    // Reassigning layoutParams is what requests a new layout; mutating the fields
                    // alone would not move the button.
                    binding.fabSylenoIcon.layoutParams = fabParams
                }
            }

        // Guards against registering the same callback twice. Each call builds a new object, so
        // this only skips an instance already in the list.
        if (!mHomeBottomSheet.bottomSheetBehavior.c1.contains(bottomSheetCallback)) {
            mHomeBottomSheet.bottomSheetBehavior.c1.add(bottomSheetCallback)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {}
        }

        /**
         * Observe connection status of assigned asset
         */
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is limited to STARTED so pairing status is not requested while the view
            // is in the background, and restarts when it returns.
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
                // Every status emission recomputes the daily visit check before the widget is
                // refreshed, so the widget reads the updated state.
                mHomeViewModel.btvmStatus.collect { btvmStatus ->
                    mHomeViewModel.allWasVisitedToday(btvmStatus)
                    widgetEvent()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The click handler is replaced on each emission, so only the latest onboarding
                // state decides what a tap does.
                mHomeViewModel.isOnboardingCompleted.collect { isOnboardingCompleted ->

                    if (isOnboardingCompleted) {
                        binding.fabSylenoIcon.clickWithDebounce { mHomeViewModel.onHomeSylenoIconClicked() }
                    } else {
                        binding.fabSylenoIcon.clickWithDebounce { mHomeViewModel.log2DataBadge() }
                        // Without completed onboarding the icon shows no animation.
                        binding.fabSylenoIcon.clearAnimation()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mHomeViewModel.sylenoIconState.collect { state ->
                    binding.fabSylenoIcon.setImageResource(state.iconRes)
                }
            }
        }
    }

    private fun initLocationManager() {
        // Nothing is set up when the fragment has no context, which leaves locationManager
        // uninitialised.
        context?.let { ctx ->
            locationManager =
                LocationManager(
                    ctx,
                    locationUpdates,
                    locationError,
                    LocationRequestConfig(5_000L, 2500L),
                )
            // The receiver and the location manager are tied to the view lifecycle so they stop
            // with the view, not the fragment.
            viewLifecycleOwner.lifecycle.addObserver(androidx.emoji2.text.k(ctx, gpsStatusReceiver))
            viewLifecycleOwner.lifecycle.addObserver(locationManager)

            // Turning GPS on or off in the system settings is forwarded so the manager can resume
            // or pause updates.
            GpsStatusReceiver.gpsEnabledLiveData.observe(viewLifecycleOwner) { isLocationEnabled ->
                locationManager.onGpsStatusChanged(isLocationEnabled)
            }

            // Each map style emission rebuilds the trip lines with that style.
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

    @SuppressLint("ClickableViewAccessibility")
    private fun initMapListeners() {
        binding.mapView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // Returning false lets the map still handle the touch after the gesture detector has
            // seen it.
            false
        }

        binding.mapView.setPoiMarkerClickListener {
            startActivity(
                callManager.getMapBrowserIntent(
                    context,
                    "_e_map_component_type" to 1,
                    "_e_map_component_data" to Gson().toJson(it),
                ),
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            binding.mapView.dailyTrip.onTripMarkerClick.collectLatest {
                startActivity(
                    callManager.getMapBrowserIntent(
                        context,
                        "_e_map_component_type" to 2,
                        "_e_map_component_data" to Gson().toJson(it),
                    ),
                )
            }
        }

        // The chosen marker holds the latitude at index 0 and the longitude at index 1; nearby
        // points of interest are fetched for it.
        binding.mapView.mChoosenMarker.observe(viewLifecycleOwner) { doubles ->
            mHomeViewModel.fetchPoiWithinLocation(doubles[0], doubles[1])
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mHomeViewModel
                    .getPoiWithinLocation()
                    .collect { poiList ->

                        binding.mapView.replacePoiListWith(poiList)
                    }
            }
        }
    }
}
