/*
 * Shows a recorded vehicle trip on an osmdroid map and plays it back. onCreated turns the trip
 * points held by DataHelper into CTGeoPoints, keeping only valid coordinates, and hands them to
 * the view model's geoPointsLiveData. The observer stores them in pendingGeoPoints and calls
 * loadTrips, which builds cumulative distance labels, draws the route polyline, zooms to the route
 * and adds the vehicle, start and end markers. The view model then moves the vehicle marker and
 * reports through stateLiveData, and the activity answers by redrawing, following the marker with
 * handleMapScroll or jumping to a chart-selected point. Zoom events rebuild the direction arrows
 * at a spacing tied to the zoom level, at most once per second.
 */
package com.syleno.enduser.ui.screens.features.trips.simulator

import android.animation.ValueAnimator
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.map.CTGeoPoint
import com.syleno.enduser.databinding.TripsSimulatorBinding
import com.syleno.enduser.network.apimodel.VehicleTripModel
import com.syleno.enduser.ui.base.BaseViewBindingActivity
import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.syleno.enduser.ui.components.views.maps.osm.ColorCode
import com.syleno.enduser.ui.screens.pickers.dialogs.bottomsheets.map_type.MapTypePickerBottomSheet
import com.syleno.enduser.utils.app.AppUtils
import com.syleno.enduser.utils.app.MarkerIconUtils
import com.syleno.enduser.utils.app.calculateDistanceWithUnits
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.y7
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.pow
import kotlinx.coroutines.launch
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.IconOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

@AndroidEntryPoint(BaseViewBindingActivity::class)
class TripsSimulatorActivity : Hilt_TripsSimulatorActivity<TripsSimulatorBinding>(), Polyline.OnClickListener, MapListener {

    /**
     * Refreshed from preferences in onCreated and again in updateVehicleMarker, and passed to the
     * marker icon builder for the label style.
     */
    private var isDarkMode: Boolean = false
    private var accentColor: Int = 0
    private var animator: ValueAnimator? = null
    /**
     * Trip records whose coordinates are valid, rebuilt by loadTrips; their odometer readings give
     * the distance labels.
     */
    private val vehicleTrips = ArrayList<VehicleTripModel>()
    /**
     * The points the map actually draws, copied from pendingGeoPoints in loadTrips; a lone point
     * is doubled there so the route still has two points.
     */
    private val geoPoints: ArrayList<CTGeoPoint> = ArrayList()
    /**
     * Holds the latest list delivered by the LiveData observer until loadTrips copies it into
     * geoPoints.
     */
    private val pendingGeoPoints: ArrayList<CTGeoPoint> = ArrayList()
    private val routeOverlays = ArrayList<Polyline>()
    /**
     * Expected to hold one label per entry of geoPoints, kept equal in length when a lone point is
     * doubled.
     */
    private val distanceLabels = ArrayList<String>()
    /**
     * Arrow markers added by updateArrowMarkers, kept so they can be taken off the map's overlays
     * on the next rebuild.
     */
    private val arrowOverlays = ArrayList<Marker>()
    private var myLocationOverlay: MyLocationNewOverlay? = null
    /**
     * Created in onCreated; addStartEndMarkers, updateVehicleMarker and the state observer all
     * need it, and any use before creation throws.
     */
    private lateinit var vehicleMarker: Marker
    private var totalDistanceKm: Double = 0.0
    private var markerScale: Float = 0f
    /**
     * Time of the last arrow rebuild; onZoom ignores zoom events that arrive within 1000 ms of it.
     */
    private var lastZoomTimestamp: Long = 0
    private val animationDurationMs = 12_000L
    private val updateIntervalMs = 500L
    /**
     * Centres the arrow icons on their point, and on a chart selection also resets the vehicle
     * marker's vertical anchor.
     */
    private val markerAnchor: Float = 0.5f
    private val vehicleAnchorX: Float = 0.5f
    /**
     * The vehicle marker is anchored at its horizontal centre and slightly below its vertical
     * centre.
     */
    private val vehicleAnchorY: Float = 0.57f
    /**
     * Border in pixels kept around the route when zoomToRoute fits it into the view.
     */
    private val boundingBoxPadding: Int = 100
    /**
     * True while the vehicle's screen point stays inside the view model's inner bounds;
     * handleMapScroll uses it to compute the scroll offset only on the first step outside them.
     */
    private var isMapFollowing = true
    override val viewModel by viewModels<TripsSimulatorViewModel>()
    private val mapTypePicker = MapTypePickerBottomSheet()
    /**
     * Used both as the dialog tag and as the fragment result key, so the dialog's result finishes
     * the activity.
     */
    private val noLocationDialogTag: String = "NO_LOCATION_FOUND_DIALOG"

    companion object {

        const val DEFAULT_INT = 0

        /**
         * Fits every point of geoPoints into the view, with padding, capped at zoom 19 and
         * animated over 3000 ms; with no points it does nothing. A map that has not been laid out
         * yet has height 0 and no size to fit into, so the zoom waits for the first global layout.
         */
        fun zoomToRoute(activity: TripsSimulatorActivity) {
            if (activity.geoPoints.isNotEmpty()) {
                val boundingBox = MapUtils.getBoundingBox(activity.geoPoints.map { it.geoPoint }.toMutableList())
                if (activity.binding.tripsMapView.height > 0) {
                    activity.binding.tripsMapView.zoomToBoundingBox(
                        boundingBox, false, activity.boundingBoxPadding, 19.0,
                        3000L
                    )
                } else activity.binding.tripsMapView.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener removes itself first, so the zoom runs only once and
                            // not on every later layout pass.
                            activity.binding.tripsMapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            activity.binding.tripsMapView.zoomToBoundingBox(
                                boundingBox, false, activity.boundingBoxPadding, 19.0,
                                3000L
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Updates the direction arrow markers on the map based on the current zoom level.
     * Adapts the marker density to maintain readability across zoom levels.
     */
    private fun updateArrowMarkers(zoomLevel: Double) {

        // Remove previously added arrow markers to avoid duplicates
        if (arrowOverlays.size > 1) {
            binding.tripsMapView.overlays.removeAll(arrowOverlays)
            arrowOverlays.clear()
        }

        // With no points, any arrows that were removed stay removed and none are added.
        if (geoPoints.isNotEmpty()) {
            var startPoint = geoPoints[0]

            val navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_navigation)
            val navigationIconOverSpeed = ContextCompat.getDrawable(this, R.drawable.ic_navigation_over_speed)

            // Each pass looks at the step from startPoint to the next point, so the last index is
            // never used as a step's start.
            for ((index, _) in geoPoints.withIndex()) {

                // Break loop if there are no more points to process
                if (index + 1 >= geoPoints.size) {
                    break
                }

                // Calculate zoom-dependent threshold distance for displaying arrows
                val distanceMeters = startPoint.geoPoint.distanceToAsDouble(geoPoints[index + 1].geoPoint)
                // Each level of zooming out doubles the gap: at zoom 19 it is 12 × 2^-1 = 6 m, at
                // zoom 17 it is 12 × 2 = 24 m, and at zoom 15 it is 12 × 8 = 96 m.
                val requiredDistance = (12 * 2.0.pow(19.0 - zoomLevel - 1))

                if (distanceMeters >= requiredDistance) {
                    val startLocation = Marker(binding.tripsMapView)
                    startLocation.setAnchor(markerAnchor, markerAnchor)

                    // Over-speed icon when speed exceeds roadSpeed; a missing speed counts as 0
                    // and a missing roadSpeed as a very large limit, so missing data gives the
                    // normal icon.
                    val vehicleSpeed = (if ((startPoint.speed ?: 0) > (startPoint.roadSpeed
                            ?: 99999999)
                    ) navigationIconOverSpeed else navigationIcon)
                    startLocation.setIcon(vehicleSpeed)
                    startLocation.id = "$index"
                    startLocation.rotation = y7.c(startPoint.geoPoint, geoPoints[index + 1].geoPoint)
                    // The arrow sits at the current index, and the next arrow's distance is
                    // measured from here.
                    startPoint = geoPoints[index]
                    startLocation.position = startPoint.geoPoint
                    binding.tripsMapView.overlays.add(startLocation)
                    arrowOverlays.add(startLocation)
                    // Tapping an arrow shows its info window and consumes the tap.
                    startLocation.setOnMarkerClickListener { arrowMarker, _ ->
                        arrowMarker.showInfoWindow()
                        true
                    }
                }
            }
        }
    }

    /**
     * Needs geoPoints to be non-empty, because it reads the first and last entries; loadTrips only
     * runs after the observer has checked this. Overlays are drawn in list order, so the start and
     * end icons added last draw over the vehicle marker and the route.
     */
    private fun addStartEndMarkers() {

        // Create start marker
        val startMarker = IconOverlay(
            geoPoints[0].geoPoint,
            ContextCompat.getDrawable(this, R.drawable.ic_trip_start_loc)
        )

        // Create end marker
        val endMarker = IconOverlay(
            geoPoints[geoPoints.lastIndex].geoPoint,
            ContextCompat.getDrawable(this, R.drawable.ic_trip_end_loc)
        )

        // The vehicle marker gets its icon and goes on the map, where the view model moves it.
        updateVehicleMarker()
        binding.tripsMapView.overlays.add(vehicleMarker)
        viewModel.attach(binding.tripsMapView, vehicleMarker)

        binding.tripsMapView.overlays.add(startMarker)
        binding.tripsMapView.overlays.add(endMarker)
        // Redraws so the newly added overlays appear at once.
        binding.tripsMapView.invalidate()
    }

    /**
     * Inflates the visual layout of the activity.
     */
    override fun inflateLayout(layoutInflater: LayoutInflater) = TripsSimulatorBinding.inflate(layoutInflater)

    /**
     * Called when the activity is first created.
     * Initializes UI components, sets up click listeners.
     */
    override fun onCreated(bundle: Bundle?) {

        // The points are read and handed on synchronously below, so the dialog is hidden again
        // before this method ends.
        showProgressDialog()
        isDarkMode = preferencesManager.isDarkMode()
        accentColor = ContextCompat.getColor(this, R.color.syleno_orange)
        binding.incToolbar.toolbar.setTitle(R.string.Trips)
        setSupportActionBar(binding.incToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        val tripsState = viewModel.tripsState
        val points = ArrayList<CTGeoPoint>()
        // Cleared so that points from an earlier creation are not added twice to the shared state.
        tripsState.trips.clear()
        // With no trip data the list stays empty, and the observer then shows the no-location
        // dialog.
        if (DataHelper.instance.getTripVehicleModel() != null) {
            DataHelper.instance.getTripVehicleModel()?.let {
                for (point in it) {
                    // Only points with a valid coordinate are kept.
                    if (MapUtils.isValidGeoCoordination(point.latitude.toString(), point.longitude.toString())
                    ) {
                        points.add(
                            CTGeoPoint(
                                point.roadSpeed,
                                point.speed,
                                GeoPoint(point.latitude, point.longitude),
                                point.eventTs
                            )
                        )
                        tripsState.trips.add(point)
                    }
                }
            }
        }
        // The value is set before observe, and LiveData gives a new observer the latest value, but
        // only once the owner is at least started; by then the map and vehicleMarker set up
        // further down must exist.
        tripsState.geoPointsLiveData
            .value = points
        tripsState.geoPointsLiveData.observe(this) { loadedPoints ->
            try {
                // An empty list, or one that is not an ArrayList, leads to the non-cancelable
                // dialog, whose result closes the screen.
                if (loadedPoints.isNotEmpty() && loadedPoints is ArrayList) {
                    pendingGeoPoints.clear()
                    pendingGeoPoints.addAll(loadedPoints)
                    loadTrips()
                } else {
                    showDialog(
                        title = getString(R.string.no_location_found),
                        message = getString(R.string.no_location_found_desc),
                        positiveButtonText = getString(R.string.ok),
                        isCancelable = false,
                        fragmentManager = supportFragmentManager,
                        tag = noLocationDialogTag
                    )
                }
            } catch (ex: Exception) {
                // Errors while loading are only logged; the screen stays open with whatever was
                // drawn.
                logExcInDebug(ex)
            }
        }
        hideProgressDialog()
        binding.incToolbar.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.imgCamera.setOnClickListener {
            zoomToRoute(this@TripsSimulatorActivity)
        }
        // The play button and the trip button both start playback, and the trip pause button stops
        // it.
        binding.imgPlayPause.setOnClickListener {
            viewModel.startAnimation()
        }
        binding.imgTrip.setOnClickListener {
            viewModel.startAnimation()
        }
        binding.imgTripPause.setOnClickListener {
            viewModel.stopAnimation()
        }
        // When the map type picker reports back, the tile source is set again from the stored
        // preference; with no login model, satellite tiles are treated as unavailable.
        supportFragmentManager.setFragmentResultListener(
            "BOTTOM_SHEET_MAP_TYPE_PICKER", this
        ) { requestKey, _ ->
            if (requestKey == "BOTTOM_SHEET_MAP_TYPE_PICKER") {
                MapUtils.setTileOverlay(
                    binding.tripsMapView,
                    preferencesManager.getMapType().ordinal,
                    preferencesManager.getMapType().name,
                    preferencesManager.getLoginModel()?.has_osm_sat ?: false
                )
            }
        }
        binding.imgMapSelector.setOnClickListener {
            mapTypePicker.show(supportFragmentManager, "BOTTOM_SHEET_MAP_TYPE_PICKER")
        }
        viewModel.stateLiveData.observe(this) { tripsSimulatorState ->
            when (tripsSimulatorState) {
                is TripsSimulatorState.UpdateVehicleMarker -> {
                    binding.tripsMapView.invalidate()
                }
                is TripsSimulatorState.ZoomToMarker -> {
                    if (geoPoints.isNotEmpty()) {
                        // Keeps the map following the moving marker, then redraws.
                        handleMapScroll(tripsSimulatorState.point, tripsSimulatorState.index)
                        binding.tripsMapView.invalidate()
                    }
                }
                is TripsSimulatorState.OnChartValueSelected -> {
                    // The chart position is used directly as an index into geoPoints; only
                    // emptiness is checked.
                    if (geoPoints.isNotEmpty()) {
                        binding.tripsMapView.controller.zoomTo(19.0)
                        binding.tripsMapView.controller.animateTo(
                            geoPoints[tripsSimulatorState.position].geoPoint
                        )
                        binding.tripsMapView.invalidate()
                        vehicleMarker.setAnchor(vehicleAnchorX, markerAnchor)
                        // Arrows are rebuilt for zoom 19 so their spacing matches the zoom just
                        // applied.
                        updateArrowMarkers(zoomLevel = 19.0)
                    }
                }
            }
        }
        MapUtils.initMapViews(binding.tripsMapView)
        MapUtils.setTileOverlay(binding.tripsMapView, preferencesManager.getMapType().ordinal, preferencesManager.getMapType().name, preferencesManager.getLoginModel()?.has_osm_sat ?: false)
        binding.tripsMapView.addMapListener(this)
        // Matches the zoom cap that zoomToRoute uses.
        binding.tripsMapView.setMaxZoomLevel(19.0)
        vehicleMarker = Marker(binding.tripsMapView)
        vehicleMarker.setAnchor(vehicleAnchorX, vehicleAnchorY)
        // Tapping the vehicle pauses any running playback before showing its info window.
        vehicleMarker.setOnMarkerClickListener { marker, _ ->
            if (viewModel.isAnimating()) {
                viewModel.stopAnimation()
            }
            marker.showInfoWindow()
            true
        }
        // Clears the map's overlays before any route or marker has been added for this screen.
        binding.tripsMapView.overlays?.clear()
        binding.tripsMapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        supportFragmentManager.setFragmentResultListener(
            noLocationDialogTag,
            this
        ) { requestKey, _ ->
            if (requestKey == noLocationDialogTag) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
    }

    /**
     * Rebuilds all route state from pendingGeoPoints, so the screen can be redrawn each time new
     * points arrive.
     */
    private fun loadTrips() {
        geoPoints.clear()
        distanceLabels.clear()
        viewModel.distanceLabels.clear()
        vehicleTrips.clear()
        (geoPoints).addAll(pendingGeoPoints)
        // vehicleTrips is rebuilt on each delivery of points, so the distance labels match them.
        vehicleTrips.addAll(viewModel.tripsState.trips.filter {
            MapUtils.isValidGeoCoordination(GeoPoint(it.latitude, it.longitude))
        })
        // Cumulative distance in km from the odometer readings, one label per trip point
        var totalDistance = 0.0
        for (index in 0 until vehicleTrips.size) {
            if (index < vehicleTrips.size - 1) {
                val startOdometer = vehicleTrips[index].odometer
                val endOdometer = vehicleTrips[index + 1].odometer
                // Odometer readings are treated as metres and summed in km. Worked example:
                // readings of 1000, 3500 and 4000 give labels of 0, 2.5 and 3.0 km. A step with
                // a missing reading adds nothing.
                if (startOdometer != null && endOdometer != null)
                    totalDistance += (endOdometer - startOdometer) / 1000.0
            }
            viewModel.distanceLabels.add(calculateDistanceWithUnits(viewModel.app, totalDistance))
        }
        // An empty trip list still gets one zero-distance label.
        if (viewModel.distanceLabels.isEmpty())
            viewModel.distanceLabels.add(calculateDistanceWithUnits(viewModel.app, 0.0))
        distanceLabels.addAll(viewModel.distanceLabels)
        // A route with a single point gets a copy of it so the polyline can have two points, and
        // the label is duplicated to keep the lists aligned.
        if (this.geoPoints.size == 1) {
            this.geoPoints.add(this.geoPoints[0].copy())
            distanceLabels.add(distanceLabels[0])
        }
        routeOverlays.clear()
        val points = ArrayList<GeoPoint>()
        // Collects every valid point and, at the last index, turns them into one polyline if at
        // least two were found; invalid points are skipped and do not break the line.
        for ((index, point) in this.geoPoints.withIndex()) {
            if (MapUtils.isValidGeoCoordination(point.geoPoint))
                points.add(point.geoPoint)
            if (index == this.geoPoints.lastIndex) {
                if (points.size > 1) {
                    val polyline = Polyline(binding.tripsMapView)
                    polyline.isGeodesic = true
                    with(polyline.outlinePaint) {
                        strokeCap = Paint.Cap.ROUND
                        style = Paint.Style.FILL
                        color = accentColor
                        strokeWidth = 10f
                    }
                    polyline.setPoints(points)
                    polyline.setOnClickListener(this)
                    routeOverlays.add(polyline)
                }
                points.clear()
            }
        }
        binding.tripsMapView.overlays.addAll(routeOverlays)
        for (p in routeOverlays) {
            val listener = p.actualPoints
            listener.isEmpty()
            for (value in listener) {
            }
        }
        // Zooming comes before the markers are added, and the markers depend on geoPoints already
        // being filled.
        zoomToRoute(this)
        addStartEndMarkers()
    }

    override fun onResume() {
        super.onResume()
        // Playback starts on every resume, including the first one after creation.
        viewModel.viewModelScope.launch {
            viewModel.startAnimation()
        }
    }

    override fun onZoom(event: ZoomEvent): Boolean {
        // Worked example: if the last rebuild was at 4500 ms, a zoom event at 5200 ms is ignored
        // and one at 5600 ms rebuilds. An ignored event is not retried, so the arrows can keep the
        // older spacing until the next zoom outside the window.
        if (lastZoomTimestamp + 1000 < System.currentTimeMillis()) {
            lastZoomTimestamp = System.currentTimeMillis()
            updateArrowMarkers(event.zoomLevel)
            binding.tripsMapView.invalidate() // Redraw map overlays
        }
        return true
    }

    override fun onScroll(event: ScrollEvent): Boolean {
        // Returning false leaves scroll events unhandled here.
        return false
    }

    /** A tap on the route is taken, with no bubble shown. */
    override fun onClick(polyline: Polyline, mapView: MapView, eventPos: GeoPoint): Boolean = true

    /**
     * Keeps the map following the given point once it leaves the inner bounds of the view.
     */
    private fun handleMapScroll(point: Point, i: Int) {
        // The bounds are strict, so a point lying exactly on an edge counts as outside.
        if ((point.x < viewModel.maxX && point.x > viewModel.minX)
            && (point.y < viewModel.maxY && point.y > viewModel.minY)
        ) {
            isMapFollowing = true
            viewModel.offsetX = 0
            viewModel.offsetY = 0
        } else {
            if (isMapFollowing) {
                isMapFollowing = false
                // The offset is computed only on the first step outside, and only when no offset
                // is set; while the point stays outside, each update scrolls by the point minus
                // that offset. For example, offsets of (540, 960) and a point at (1100, 900)
                // scroll by (560, -60).
                if (viewModel.offsetX == 0
                    && viewModel.offsetY == 0
                )
                    centerOnPoint(i)
            }
            viewModel.deltaX = point.x - viewModel.offsetX
            viewModel.deltaY = point.y - viewModel.offsetY
            binding.tripsMapView.scrollBy(
                viewModel.deltaX, viewModel.deltaY
            )
        }
    }

    /**
     * Computes the scroll offset for the point at the given index, clamped to the inner bounds.
     */
    private fun centerOnPoint(i: Int) {
        val center =
            binding.tripsMapView.projection.toPixels(geoPoints[i].geoPoint, null)
        // A centre outside the range on either side gives the midpoint. For example, with minX 100
        // and maxX 900, half the difference is -400, so below gives 900 - 400 = 500 and above
        // gives 100 + 400 = 500; a centre inside the range is used as it is.
        viewModel.offsetX = when {
            center.x < viewModel.minX -> viewModel.maxX
                .plus((viewModel.minX - viewModel.maxX) / 2)
            center.x > viewModel.maxX -> viewModel.minX
                .minus((viewModel.minX - viewModel.maxX) / 2)
            else -> center.x
        }
        // Y is handled the same way. For example, with minY 200 and maxY 1600, both out-of-range
        // cases give 900.
        viewModel.offsetY = when {
            center.y > viewModel.maxY -> viewModel.maxY
                .plus((viewModel.minY - viewModel.maxY) / 2)
            center.y < viewModel.minY -> viewModel.minY
                .minus((viewModel.minY - viewModel.maxY) / 2)
            else -> center.y
        }
    }

    private fun updateVehicleMarker(
    ) {
        // The dark-mode flag is read from the saved preference, so the marker label style
        // follows it.
        isDarkMode = preferencesManager.isDarkMode()
        // The vehicle is the fleet entry whose id matches the first trip point's vehicleId; an
        // empty trip list or no fleet list leaves the details null.
        val vehicleDetails = DataHelper.instance.getTripVehicleModel()?.let { tripVehicleModel ->
            DataHelper.instance.getFleetListModel()?.fleetlist?.find {
                val firstTrip = tripVehicleModel.firstOrNull()
                firstTrip != null && it.id == firstTrip.vehicleId
            }
        }
        var bitmap: Drawable?
        val color = vehicleDetails?.getStateColor(baseContext)
        val vehicleType = vehicleDetails?.out_vehicle_type
        val vehicleRegistration = vehicleDetails?.registration ?: ""
        val vehicleDescription = vehicleDetails?.clientVehicleDescription ?: ""
        val outVehicleName = vehicleDetails?.vehicle_name ?: ""
        var vehicleName = vehicleDetails?.vehicle_name ?: ""
        // With no details the vehicle type is null, and the icon comes from whatever resource
        // getVehicleIconRes gives for that.
        val drawable = AppUtils.getVehicleIconRes(vehicleType)
        bitmap = ResourcesCompat.getDrawable(resources, drawable, null)
        if (bitmap != null) {
            // The vehicle_name value picks the label: "displayNameDESC" uses the description,
            // "displayNameVehicleName" keeps vehicle_name itself, and any other value uses the
            // registration, which is empty when details are missing.
            vehicleName = when (outVehicleName) {
                "displayNameDESC" -> vehicleDescription
                "displayNameVehicleName" -> vehicleName
                else -> vehicleRegistration
            }
            bitmap = MarkerIconUtils.createVehicleMarker(
                bitmap,
                ColorCode.getColorByCode(color),
                200,
                this,
                vehicleName,
                isDarkMode,
                null
            )
        } else {
            // If the type's drawable cannot be loaded, a plain sedan icon is used with no label or
            // state colour.
            bitmap = ContextCompat.getDrawable(
                this@TripsSimulatorActivity,
                R.drawable.ic_vehicle_sedan
            )
        }
        bitmap?.let { vehicleMarker.setIcon(it) }
    }
}
