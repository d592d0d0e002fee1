/*
 * A menu panel for choosing map tiles and toggling the geofence and POI layers, with every setting
 * kept in the activity-scoped HomeViewModel rather than in the fragment. The two switches start
 * from the view model's current flags, and then write each change straight back. Tapping a map
 * image stores its MapType in mMapTiles only when it differs. The highlight is redrawn from the
 * observed mMapTiles value rather than from the tap itself. The close icon only clears
 * openMapTiles.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.syleno.enduser.databinding.FragmentBottomMenuMapsBinding
import com.syleno.enduser.extension.clickWithDebounce
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.components.views.maps.MapConstants.MapType
import com.syleno.enduser.ui.components.views.maps.MapConstants.MapType.DEFAULT_MAP
import com.syleno.enduser.ui.components.views.maps.MapConstants.MapType.GOOGLE_MAP
import com.syleno.enduser.ui.components.views.maps.MapConstants.MapType.SATELLITE_MAP
import com.syleno.enduser.ui.screens.home.HomeViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.u3

class BottomMenuMapsFragment : BaseFragment2<FragmentBottomMenuMapsBinding>() {
    /**
     * activityViewModels returns the host activity's HomeViewModel, so values written here are
     * seen by anything else observing that same instance.
     */
    private val homeViewModel by activityViewModels<HomeViewModel>()
    override fun inflateLayout(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): FragmentBottomMenuMapsBinding {
        return FragmentBottomMenuMapsBinding.inflate(layoutInflater)
    }

    /**
     * Null because this fragment keeps no state of its own; everything it reads or writes goes
     * through homeViewModel.
     */
    override val viewModel: BaseViewModel?
        get() = null

    override fun onCreateView() {
        // The switches are seeded from the current flags so that reopening the panel shows the
        // layers already chosen.
        binding.switchGeofence.isChecked = homeViewModel.showGeoFences.value
        binding.switchPoi.isChecked = homeViewModel.showPoi.value
    }

    override fun onCreated(savedInstance: Bundle?) {
        iniObserver()
        initListeners()
    }

    private fun iniObserver() {
        // Highlights the selected map type whenever it changes
        u3.a(this, homeViewModel.mMapTiles) { type ->
            if (type != null) {
                // A null type is skipped, so the previous highlight stays as it was.
                updateSelection(type)
            }
        }
    }

    private fun initListeners() {
        binding.icMapClose.setOnClickListener {
            homeViewModel.openMapTiles.value = false
        }
        binding.imgMapDefault.clickWithDebounce {
            // The guard avoids writing an equal value: tapping Default while DEFAULT_MAP is
            // already set leaves mMapTiles untouched.
            if (homeViewModel.mMapTiles.value != DEFAULT_MAP) {
                homeViewModel.mMapTiles.value = DEFAULT_MAP
            }
        }
        binding.imgMapGoogle.clickWithDebounce {
            if (homeViewModel.mMapTiles.value != GOOGLE_MAP) {
                homeViewModel.mMapTiles.value = GOOGLE_MAP
            }
        }
        binding.imgMapSatellite.clickWithDebounce {
            if (homeViewModel.mMapTiles.value != SATELLITE_MAP) {
                homeViewModel.mMapTiles.value = SATELLITE_MAP
            }
        }
        // There is no equality guard here, so each checked change is written through even if it
        // matches the stored flag.
        binding.switchGeofence.setOnCheckedChangeListener { _, isChecked ->
            homeViewModel.showGeoFences.value = isChecked
        }
        binding.switchPoi.setOnCheckedChangeListener { _, isChecked ->
            homeViewModel.showPoi.value = isChecked
        }
    }

    private fun updateSelection(mapType: MapType) {
        // Each branch gives bg_choosen_map to one image and clears the other two, so at most one
        // map image is highlighted after a handled type.
        when(mapType){
            GOOGLE_MAP -> {
                binding.imgMapSatellite.background = null
                binding.imgMapGoogle.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_choosen_map)
                binding.imgMapDefault.background = null
            }
            SATELLITE_MAP ->{
                binding.imgMapSatellite.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_choosen_map)
                binding.imgMapGoogle.background = null
                binding.imgMapDefault.background = null
            }
            DEFAULT_MAP ->{
                binding.imgMapSatellite.background = null
                binding.imgMapGoogle.background = null
                binding.imgMapDefault.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_choosen_map)
            }
        }
    }
}
