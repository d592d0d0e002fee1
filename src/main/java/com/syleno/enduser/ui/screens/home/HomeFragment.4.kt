package com.syleno.enduser.ui.screens.home

import android.location.Location
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.ui.components.views.maps.MapConstants
import com.syleno.enduser.ui.components.views.maps.osm.CTMarker
import com.syleno.enduser.ui.screens.home.map_scopes.MapViewPhoneLocation
import com.syleno.fleet.R

class HomeFragment : Hilt_HomeFragment(), HomeHandlers {
    internal lateinit var binding: HomeFragmentBinding

    private var mToolbar: Toolbar? = null
    internal var mapViewPhoneLocation: MapViewPhoneLocation? = null

    companion object {
        @JvmStatic
        private fun openNavigationDrawer(businessModel: HomeFragment, view: View) {
            businessModel.mHomeViewModel.openDrawLayout.l(true)
        }

        @JvmStatic
        private fun handleMarkerCaller(
            businessModel: HomeFragment,
            pair: Pair<CTMarker, HomeEventCaller>?
        ) {
            // Read before the early return so the caller is available once the marker is known to
            // exist.
            val caller = pair?.second
            // A null pair or a pair without a marker is ignored; a missing caller with a marker
            // also does nothing.
            val marker = pair?.first ?: return

            caller?.let {
                when (it) {
                    HomeEventCaller.CLICK -> {
                        businessModel.mHomeViewModel.chosenVehicle.m(Pair(marker.vehicle, HomeEventCaller.CLICK))
                    }
                    HomeEventCaller.DATA_UPDATE -> {
                        // nothing to do on data updates
                    }
                }
            }
        }

        @JvmStatic
        private fun onPhoneLocationChanged(businessModel: HomeFragment) {
            // No location known yet means nothing is drawn; the previous dot stays until a new
            // value arrives.
            val location: Location = businessModel.mHomeViewModel.phoneLocation.value ?: return
            businessModel.mapViewPhoneLocation?.displayPhoneLocation(location)
        }
    }

    private fun initMapView() {
        binding.map.controller?.setZoom(MapConstants.Zoom.MIN_ZOOM.level)
        // Created after the zoom is set and before the clear listener, which reaches it through
        // this property.
        mapViewPhoneLocation = binding.map.let(::MapViewPhoneLocation)

        // redraw the phone location once the map has been cleared
        binding.map.setOnMapClearListener {
            // Clearing the map removes the phone location marker too, so it is redrawn from the
            // last known value.
            onPhoneLocationChanged(this)
        }

        mHomeViewModel.property.m(false)
        handleGeofenceAndPOIGuide()
    }

    private fun initToolbar(view: View?) {
        mToolbar = view?.findViewById(R.id.toolbar_home)
        mToolbar?.setTitle(R.string.empty)
        (activity as AppCompatActivity).setSupportActionBar(mToolbar)
        (activity as AppCompatActivity).supportActionBar?.m(true)
        (activity as AppCompatActivity).supportActionBar?.o()
        (activity as AppCompatActivity).supportActionBar?.n()

        // The navigation icon only opens the drawer through the view model; the clicked view is
        // not used.
        mToolbar?.setNavigationOnClickListener { view -> openNavigationDrawer(this, view) }
    }

    private fun initialData() {
        mHomeViewModel.loadClientTripLimit()

        // The stored login model is pushed into the view model after the trip limit load is
        // started.
        val loginModel = preferencesManager.q()
        mHomeViewModel.mLoginModel.l(loginModel)
    }
}
