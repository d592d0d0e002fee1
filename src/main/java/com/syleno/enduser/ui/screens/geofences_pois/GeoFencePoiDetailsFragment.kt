/*
 * Shows one geofence or point of interest on a map, under a bottom sheet that opens expanded and
 * can't be hidden. The view model is scoped to the activity, so the geofence and PoI flows it
 * exposes are drawn here. A map component that GeoFencesPoisActivity pushes through its
 * mapComponentFlow is focused with a bubble. Map tiles come from preferencesManager at setup and
 * again when the map type picker returns. The view model's mapTypeState redraws the satellite
 * overlay.
 */
package com.syleno.enduser.ui.screens.geofences_pois

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.databinding.GeoFencePoiDetailsBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.components.views.maps.MapConstants
import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.syleno.enduser.ui.screens.pickers.dialogs.bottomsheets.map_type.MapTypePickerBottomSheet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ct.uicomponents.views.HomeBottomSheet
import com.syleno.enduser.data.map.GeoFenceData
import com.syleno.enduser.data.map.MapComponent
import com.syleno.enduser.data.map.PoiData
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment2::class)
class GeoFencePoiDetailsFragment : Hilt_GeoFencePoiDetailsFragment<GeoFencePoiDetailsBinding>() {

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) = GeoFencePoiDetailsBinding.inflate(inflater)
    /**
     * Returns the activity-scoped instance, so this fragment and the hosting activity's viewModels
     * holder get the same GeoFencesPoisViewModel.
     */
    override val viewModel: BaseViewModel get() = getViewModelInstance()
    private val viewModelLazy = activityViewModels<GeoFencesPoisViewModel>()
    /**
     * Assigned in onCreated; reading it before then throws.
     */
    private lateinit var sheetViewHandler: HomeBottomSheet

    private fun getViewModelInstance() = viewModelLazy.value
    /**
     * Created once per fragment and shown again on each tap of the map selector.
     */
    private val mapTypeSelector = MapTypePickerBottomSheet()

    override fun onCreateView() {

        (activity as? GeoFencesPoisActivity)?.let { poisActivity ->
            poisActivity.mapComponentFlow.observe(viewLifecycleOwner.lifecycleScope) {
                binding.geofencePoiMapview.focusToGeoFencePoiComponent(it, bubble = true)
            }
        }

        getViewModelInstance().mapTypeState.observe(viewLifecycleOwner) {
            // The map type's ordinal selects the satellite overlay, together with the current dark
            // mode.
            binding.geofencePoiMapview.setSatTileOverlay(it.ordinal, isDarkMode())
        }
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        val viewModel = getViewModelInstance()

        // The map views are set up from the shared view model's saved mapViewState before tiles
        // and zoom are applied.
        MapUtils.initMapViews(binding.geofencePoiMapview, viewModel.mapViewState)
        MapUtils.setTileOverlay(
            binding.geofencePoiMapview,
            preferencesManager.mapType.ordinal,
            preferencesManager.mapType.name,
            preferencesManager.loginModel?.has_osm_sat ?: false
        )
        // Starts at the minimum zoom level.
        binding.geofencePoiMapview.controller?.setZoom(MapConstants.Zoom.MIN_ZOOM.level)

        // Each geofence or PoI that the view model emits is drawn while the lifecycle allows
        // collection.
        collectOnLifecycle(viewModel.geoFenceFlow, ::handleGeoFence)
        collectOnLifecycle(viewModel.poiFlow, ::handlePoi)

        // The second argument is the slider icon wrapper's height plus 100, so a height of 48
        // gives 148.
        sheetViewHandler = HomeBottomSheet(binding.geofencePoiBottomSheet.container, binding.geofencePoiBottomSheet.sliderIconWrapper.height + 100, false)
        sheetViewHandler.sheetView.isHideable = false
        sheetViewHandler.sheetView.state = BottomSheetBehavior.STATE_EXPANDED

        // When the map type picker reports back, the tiles are reloaded from the current
        // preferences.
        onResult("BOTTOM_SHEET_MAP_TYPE_PICKER") {
            MapUtils.setTileOverlay(
                binding.geofencePoiMapview,
                preferencesManager.mapType.ordinal,
                preferencesManager.mapType.name,
                preferencesManager.loginModel?.has_osm_sat ?: false
            )
        }

        binding.geofencePoiIvMapSelector.setOnClickListener {
            mapTypeSelector.show(childFragmentManager, null)
        }

        // A result under this key is focused only when its payload is a MapComponent; any other
        // payload is ignored.
        onResult("MISSING_NAV_ACTIVITY") {
            if (this is MapComponent) {
                binding.geofencePoiMapview.focusToGeoFencePoiComponent(this, true)
            }
        }
    }

    /** Draws the picked geofence's shape. */
    private fun handleGeoFence(geoFence: GeoFenceData) = binding.geofencePoiMapview.drawSingleGeoFence(geoFence)

    /** Drops the picked point of interest's pin. */
    private fun handlePoi(poi: PoiData) = binding.geofencePoiMapview.addSinglePoiMarker(poi)
}
