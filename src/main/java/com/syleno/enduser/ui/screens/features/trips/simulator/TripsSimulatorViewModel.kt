package com.syleno.enduser.ui.screens.features.trips.simulator

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.mlkit_vision_barcode.y7
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Replays a trip: moves the vehicle marker along the trip's points over [ANIMATION_DURATION_MS], one
 * step every [UPDATE_INTERVAL_MS], and asks the screen to redraw and to keep the marker in view
 * (inside the inner bounds [minX]..[maxX], [minY]..[maxY] of the map).
 */
@HiltViewModel
class TripsSimulatorViewModel @Inject constructor(val app: Application) : BaseViewModel() {

    val tripsState = TripsState()
    val stateLiveData = MutableLiveData<TripsSimulatorState>()
    val distanceLabels = ArrayList<String>()

    var maxX = 0
    var minX = 0
    var maxY = 0
    var minY = 0
    var offsetX = 0
    var offsetY = 0
    var deltaX = 0
    var deltaY = 0

    private var mapView: MapView? = null
    private var vehicleMarker: Marker? = null
    private var step = 0
    private var job: Job? = null

    /** The map and the vehicle marker on it that the replay moves. */
    fun attach(mapView: MapView, marker: Marker) {
        this.mapView = mapView
        vehicleMarker = marker
    }

    /** Plays the replay on from where it stopped, or from the start once it has ended. */
    fun startAnimation() {
        val points = tripsState.geoPointsLiveData.value?.map { it.geoPoint }
        if (isAnimating() || points.isNullOrEmpty() || vehicleMarker == null) return
        if (step > STEPS) step = 0
        job = viewModelScope.launch {
            while (step <= STEPS) {
                moveMarker(points, step)
                if (++step <= STEPS) delay(UPDATE_INTERVAL_MS)
            }
        }
    }

    fun stopAnimation() {
        job?.cancel()
        job = null
    }

    fun isAnimating(): Boolean = job?.isActive == true

    /** Puts the marker at [step]'s share of the route, between two of its points, facing the next. */
    private fun moveMarker(points: List<GeoPoint>, step: Int) {
        val marker = vehicleMarker ?: return
        val progress = step.toDouble() / STEPS * points.lastIndex
        val index = progress.toInt().coerceAtMost(points.lastIndex)
        val from = points[index]
        val to = points[(index + 1).coerceAtMost(points.lastIndex)]
        val part = progress - index
        val position = GeoPoint(
            from.latitude + (to.latitude - from.latitude) * part,
            from.longitude + (to.longitude - from.longitude) * part
        )
        marker.position = position
        if (from != to) marker.rotation = y7.c(from, to)
        stateLiveData.value = TripsSimulatorState.UpdateVehicleMarker
        val map = mapView ?: return
        if (map.width > 0 && map.height > 0) {
            minX = map.width / 5
            maxX = map.width - minX
            minY = map.height / 5
            maxY = map.height - minY
            stateLiveData.value = TripsSimulatorState.ZoomToMarker(map.projection.toPixels(position, null), index)
        }
    }

    override fun onCleared() {
        mapView = null
        vehicleMarker = null
    }

    companion object {
        const val ANIMATION_DURATION_MS = 12_000L
        const val UPDATE_INTERVAL_MS = 500L
        private const val STEPS = (ANIMATION_DURATION_MS / UPDATE_INTERVAL_MS).toInt()
    }
}
