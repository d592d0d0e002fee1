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

@SuppressLint("ClickableViewAccessibility")
@AndroidEntryPoint
class HomeFragment :
    BaseVisionFragment<HomeViewModel>(),
    HomeHandlers {

    val mHomeViewModel: HomeViewModel by viewModels(ownerProducer = {
        this
    })

    override lateinit var binding: HomeFragmentBinding

    val mSearchAdapter: HomeVehicleSearchAdapter by lazy {
        HomeVehicleSearchAdapter(
            requireActivity(),
            this::itemVehicleSearchClickListener,
            this::itemGroupSearchClickListener,
        )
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
}
