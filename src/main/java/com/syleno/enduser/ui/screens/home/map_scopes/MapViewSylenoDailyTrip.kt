/*
 * Draws one trip on the map: its path polyline, a start icon, arrow markers thinned by on-screen
 * spacing, and the vehicle's last known marker inside the shared bounding-box cluster. showTrip
 * rebuilds all of this, and dailyTripInit must be collected so that zoom changes re-run the
 * thinning over the full arrow list showTrip filled. Tapping an arrow publishes its raw marker
 * through onTripMarkerClick and places a half-transparent vehicle marker at that spot.
 * removeTripSelectedMarker undoes that selection.
 */
package com.syleno.enduser.ui.screens.home.map_scopes

import android.content.Context
import android.graphics.Point

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.syleno.enduser.data.trips.CTMapTripData
import com.syleno.enduser.data.trips.CTTripRawMarker
import com.syleno.enduser.ui.components.views.maps.MapViewSyleno
import com.syleno.enduser.ui.components.views.maps.MapViewSylenoCommon
import com.syleno.enduser.ui.components.views.maps.osm.CTMarker
import com.syleno.enduser.ui.components.views.maps.osm.ColorCode
import com.syleno.enduser.utils.app.AppUtils
import com.syleno.enduser.utils.app.ColorTint
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.O3

import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.IconOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

class MapViewSylenoDailyTrip(
    private val map: MapViewSyleno,
    private val common: MapViewSylenoCommon,
) {

    var tripData: CTMapTripData? = null

    // Last selected Bearing Marker
    private var tripSelectedBearingMarker: Marker? = null

    // Marker showing the vehicle of the Trip
    var vehicleMarker: CTMarker? = null
        /**
         * Only showTrip assigns it, and a trip without a vehicle leaves the previous trip's marker
         * here.
         */
        private set

    // Polylines to display the Trip Path
    private var tripPolyLines = Polyline()

    // All the Bearing Marker that should display for the Trip
    private val tripBearingMarker = mutableListOf<Marker>()

    // Filtered Bearing Marker obtained from @see tripBearingMarker
    private var filteredTripBearingMarker = listOf<Marker>()

    /**
     * A StateFlow drops values equal to the current one, so tapping the same arrow twice in a row
     * emits once until removeTripSelectedMarker resets it to null.
     */
    private val _onTripMarkerClick = MutableStateFlow<CTTripRawMarker?>(null)
    val onTripMarkerClick: StateFlow<CTTripRawMarker?> = _onTripMarkerClick

    // Return the distance between two points.
    private fun distanceTo(point1: Point, point2: Point): Double {
        // Euclidean distance in pixels, for example (0,0) and (30,40) give 50.
        return sqrt((point1.x - point2.x).toDouble().pow(2.0) + (point1.y - point2.y).toDouble().pow(2.0))
    }

    /**
     * Filter the Markers
     * @param tripBearingMarker
     */
    fun filterTripMarkers(tripBearingMarker : List<Marker>): List<Marker> {
        // Each marker is kept when the last kept marker and the marker after it are far enough
        // apart on screen. For A, B, C: index 0 compares A with B and may keep A; index 1 compares
        // the last kept one with C and may keep B. The final marker is never tested, so one or no
        // marker yields an empty list.
        val listFound = mutableListOf<Marker>()
        if (tripBearingMarker.size > 0) {
            var previousMarker = tripBearingMarker[0]
            tripBearingMarker.forEachIndexed { index, marker ->
                if (index < tripBearingMarker.size - 1) {
                    val position1 = previousMarker.getPosition()
                    val position2 = tripBearingMarker.get(index + 1).getPosition()
                    if (isAddMarkerPossibleInPixels(position1, position2)) {
                        listFound.add(marker)
                        previousMarker = tripBearingMarker[index]
                    }
                }
            }
        }
        return listFound.toList()
    }

    /**
     * Exposes the unfiltered list itself, so it reflects the clear and refill done in showTrip.
     */
    val dailyTripMarkers: List<Marker>
        get() = tripBearingMarker

    // Icon marking the start of the trip
    private fun getStartIcon(geoPoint: GeoPoint, context: Context): IconOverlay {
        val startIcon = IconOverlay(geoPoint, ContextCompat.getDrawable(context, R.drawable.ic_trip_start_loc))
        return startIcon
    }

    /**
     * @return true if the two points are far enough apart on screen to show both markers
     */
    private fun isAddMarkerPossibleInPixels(point1: GeoPoint, point2: GeoPoint): Boolean {
        // Both points are projected with the map's current projection, so the result changes with
        // zoom and scroll.
        val position1 = map.projection.toPixels(point1, null)
        val position2 = map.projection.toPixels(point2, null)
        return distanceTo(position1, position2) >= I3.a(48f)
    }

    /**
     * Suspends for as long as the zoom stream emits; collectLatest drops a pending handler when a
     * newer zoom value arrives.
     */
    suspend fun dailyTripInit() {
        var lastUpdateTime = System.currentTimeMillis()
        // Refilter the bearing markers when the zoom changes
        common.zoomStreamBuffer.collectLatest { zoom ->
            if (O3.a(300L, lastUpdateTime)) {
                // The timestamp moves only when the check passes.
                lastUpdateTime = System.currentTimeMillis()

                val mapType = common.showingType
                // Refiltering only applies while a trip is shown; other show types leave the
                // overlays alone.
                if (mapType is MapViewSylenoCommon.ShowType.TRIP) {
                    map.overlays.removeAll(filteredTripBearingMarker)
                    map.overlays.remove(common.mBoundingBoxCluster)
                    filteredTripBearingMarker = filterTripMarkers(tripBearingMarker)
                    map.overlays.addAll(filteredTripBearingMarker)
                    // The cluster is removed and re-added after the arrows so it stays later in
                    // the overlay list and is drawn above them.
                    map.overlays.add(common.mBoundingBoxCluster)
                    map.invalidate()
                }
            }
        }
    }

    /**
     * Clears the published selection even when no selection marker is on the map.
     */
    fun removeTripSelectedMarker() {
        this._onTripMarkerClick.value = null
        tripSelectedBearingMarker?.let {
            map.overlays.remove(tripSelectedBearingMarker)
            tripSelectedBearingMarker = null
            map.invalidate()
        }
    }

    fun showTrip(
        tripData: CTMapTripData,
        shouldDrawEverything: Boolean = true,
        followTrip: Boolean = false,
        onFinish: () -> Unit = {},
    ) {
        // Set before anything else so zoom refiltering treats the map as showing a trip, with the
        // follow flag carried in the type.
        common.showingType = MapViewSylenoCommon.ShowType.TRIP(followTrip)
        this.tripData = tripData

        // Reset the values
        common.mRadiusCluster.clearMarker()
        common.mBoundingBoxCluster.clearMarker()
        common.mListofMarkers.clear()

        // Remove all other overlays
        if (shouldDrawEverything) {
            // Everything is wiped, then geofences and POIs are redrawn with their own clearing
            // turned off so they do not undo this rebuild.
            map.overlays.clear()
            if (common.showGeoFenceOnMap.value == true) {
                common.drawGeoFences(false)
            }
            if (common.showPoiOnMap.value == true) {
                common.showPoiMarkers(clearMap = false, invalidateMap = false) { data, marker ->
                    map.handlePoiMarkerClick(data, marker)
                }
            }
        } else {
            // Remove just last bearing marker
            map.overlays.remove(tripSelectedBearingMarker)
        }

        // added Polyline
        map.overlays.remove(tripPolyLines)
        tripPolyLines = tripData.rawPolyline?.getPolyline(map.context) ?: Polyline()
        map.overlays.add(tripPolyLines)

        // Add Bearing Marker
        tripBearingMarker.clear()
        tripData.arrowsMarkers.forEach { ctTripMarker ->
            val rawMarkerToOsmMarker = ctTripMarker.getMapMarker(map = map, res = map.resources)
            // The listener captures this trip's data, so each arrow shows the vehicle with the
            // ignition state recorded at that arrow.
            rawMarkerToOsmMarker.setOnMarkerClickListener { _, _ ->
                // Publish the clicked trip marker
                this._onTripMarkerClick.value = ctTripMarker
                // Add Marker
                tripData.vehicle?.classCopy()?.let { vehicleCopy ->
                    vehicleCopy.ignition = ctTripMarker.ignition
                    val id = AppUtils.getVehicleIconRes(vehicleCopy.out_vehicle_type)
                    val drawable = ResourcesCompat.getDrawable(map.context.resources, id, null)

                    val vehicleIcon = drawable?.let {

                        // The vehicle's own colour code is used only when colours are enabled and
                        // the code is not null; otherwise the state colour is used.
                        val colorCode = if (common.mShowColors) vehicleCopy.out_colour_code ?: vehicleCopy.getStateColor(map.context)
                        else vehicleCopy.getStateColor(map.context)

                        ColorTint.tintDrawable(drawable = drawable, colorCode = ColorCode.getColorByCode(colorCode), context = map.context, opacityDecimal = 0.8f)
                    }

                    val marker = CTMarker(map, vehicleCopy)
                    marker.setAnchor(0.5f, 0.5f)
                    marker.setOnMarkerClickListener { _, _ -> true }
                    marker.icon = vehicleIcon
                    val marketGeoPoint = arrayOf(ctTripMarker.ctGeoPoint.geoPoint.latitude, ctTripMarker.ctGeoPoint.geoPoint.longitude)
                    if (marketGeoPoint.all { it != null }) {
                        val (latitude, longitude) = marketGeoPoint.filterNotNull()
                        marker.position = GeoPoint(latitude, longitude, ColorCode.getColorByCode(vehicleCopy.getStateColor(map.context)))
                    }
                    marker.setAlpha(0.5f)
                    // A tap on the arrow that is already selected keeps the existing marker,
                    // although the flow is still updated above.
                    if (tripSelectedBearingMarker?.getPosition() != marker.getPosition()) {
                        // remove last trip marketSelected
                        map.overlays.remove(tripSelectedBearingMarker)
                        tripSelectedBearingMarker = marker
                        map.overlays.add(marker)
                        // request redrawn the markers
                        map.invalidate()
                    }
                }
                // Consumes the tap so no other marker handles it.
                true
            }
            tripBearingMarker.add(rawMarkerToOsmMarker)
        }
        // The first filtering uses the zoom at the time showTrip runs; dailyTripInit refilters it
        // later.
        filteredTripBearingMarker = filterTripMarkers(tripBearingMarker)

        // Add Last known Marker
        tripData.vehicle?.let { vehicle ->
            val marker = CTMarker(map, vehicle)
            marker.setAnchor(0.5f, 0.5f)
            marker.setOnMarkerClickListener { _, _ -> true }
            // Coordinates are set only when both are present; otherwise the marker keeps its
            // default position.
            val marketGeoPoint = arrayOf(vehicle.latitude, vehicle.longitude)
            if (marketGeoPoint.all { it != null }) {
                val (latitude, longitude) = marketGeoPoint.filterNotNull()
                marker.position = GeoPoint(latitude.toDouble(), longitude.toDouble(), ColorCode.getColorByCode(vehicle.getStateColor(map.context)))
            }
            vehicleMarker = marker
            // The vehicle goes into the cluster instead of straight into the overlays, so it is
            // drawn with the cluster that is added below.
            common.mBoundingBoxCluster.add(marker)
        }

        // Add the start icon on the first point of the trip
        tripData.rawPolyline?.points?.let {
            it.firstOrNull()?.let { defaultGeoPoint ->
                map.overlays.add(getStartIcon(defaultGeoPoint, map.context))
            }
        }

        // Draw everything
        map.overlays.addAll(filteredTripBearingMarker)
        map.overlays.add(common.mBoundingBoxCluster)
        tripSelectedBearingMarker?.let {
            map.overlays.add(it)
        }
        map.invalidateForceRecalculation()
        // Called synchronously after the overlays are rebuilt and the map is invalidated.
        onFinish()
    }
}
