/*
 * Builds a map marker for one fleet unit. Its id comes from the unit, its title and description
 * come from FleetList or Asset fields, and its position comes from the unit's coordinates.
 */
package com.syleno.enduser.ui.components.views.maps.osm

import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.data.fleet.asset.Asset
import com.google.android.gms.internal.mlkit_vision_common.r3

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class CTMarker(mapView: MapView, val vehicle: FleetUnit) : Marker(mapView) {

    var desc: String = ""

    init {
        this.id = "${vehicle.id}"
        if (vehicle is FleetList) {
            this.title = vehicle.registration
            this.desc = vehicle.clientVehicleDescription ?: ""
        } else if (vehicle is Asset) {
            this.title = vehicle.vehicle_name
            this.desc = vehicle.clientVehicleDescription ?: ""
        }
        // The position is set only when latitude and longitude are both non-null, so filterNotNull
        // yields exactly two values to destructure. Any exception here is passed to r3.a and the
        // marker is still built.
        try {
            val coordinates = arrayOf(vehicle.latitude, vehicle.longitude)
            if (coordinates.none { it == null }) {
                val (latitude, longitude) = coordinates.filterNotNull()
                val point = GeoPoint(latitude.toDouble(), longitude.toDouble())
                position = point
            }
        } catch (e: Exception) {
            r3.a(e)
        }
    }

}
