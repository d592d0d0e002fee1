package com.syleno.enduser.ui.screens.product_services.costs.details

import com.syleno.fleet.R

/** Marks where the cost of [action] was fuelled on the details map, and centres the map there. */
fun CostDetailsFragment.showOnMap(action: CostDetailsAction.Init) {
    val details = action.details ?: return
    val latitude = details.fuellingStationLatitude ?: details.mobileLatitude ?: return
    val longitude = details.fuellingStationLongitude ?: details.mobileLongitude ?: return
    binding.mapView.overlays.clear()
    addMarker(latitude to longitude, R.drawable.ic_daily_trip)
    binding.mapView.controller.setZoom(15.0)
    binding.mapView.controller.setCenter(org.osmdroid.util.GeoPoint(latitude, longitude))
    binding.mapView.invalidate()
}
