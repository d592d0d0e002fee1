/*
 * Extends the osmdroid MapView to show one of the show types held in `common`: clustered vehicles,
 * POI markers, geofence polygons or a daily trip. The shared `common` helper holds the lists, both
 * clusterers, the visibility LiveData and showingType, and dailyTrip draws trips. Vehicle data
 * enters through createAllVehicles, which filters the fleet, builds CTMarkers into both clusterers
 * and ends in loadMarkers, which clears the overlays and rebuilds them. The POI and geofence
 * toggles run from the visibility observers or from the streams started on attach; they also clear
 * the overlays and rebuild through createAllVehicles or the trip. Scroll and zoom events flow
 * through buffers into mapMoveDistinctStream and mapMoveStreamBuffer, and a settled animation
 * refreshes trackingZoomLevel shortly after a programmatic zoom.
 */
package com.syleno.enduser.ui.components.views.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat.getDrawable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.data.map.GeoFenceData
import com.syleno.enduser.data.map.MapComponent
import com.syleno.enduser.data.map.MapPaddings
import com.syleno.enduser.data.map.PoiData
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.components.views.maps.osm.CTMarker
import com.syleno.enduser.ui.components.views.maps.osm.ColorCode
import com.syleno.enduser.ui.components.views.maps.osm.markerclusterer.AbstractMarkerClusterer
import com.syleno.enduser.ui.screens.home.HomeEventCaller
import com.syleno.enduser.ui.screens.home.map_scopes.MapViewSylenoDailyTrip
import com.syleno.enduser.utils.app.markersBoundingBox
import com.syleno.enduser.utils.app.pointsBoundingBox
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.O3
import com.google.android.gms.internal.mlkit_vision_common.z3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Also a MapEventsReceiver, so the MapEventsOverlay that loadMarkers adds delivers taps to
 * singleTapConfirmedHelper.
 */
class MapViewSyleno(context: Context, attributeSet: AttributeSet) : MapView(context, attributeSet),
    MapEventsReceiver {
    /**
     * Must be set through viewModelScope(...) before the view is attached; onAttachedToWindow
     * starts the geofence and POI streams only when it is non-null.
     */
    private var viewModelScope: CoroutineScope? = null
    /**
     * Last vehicle set passed to createAllVehicles, kept so the visibility toggles can rebuild
     * vehicle markers; while null, those toggles skip the vehicle rebuild.
     */
    private var allVehicles: AllVehicles? = null
    var mCurrentMapType: MapConstants.MapType = MapConstants.MapType.GOOGLE_MAP
    /**
     * Selected vehicle marker and what selected it: CLICK from a marker tap, DATA_UPDATE when a
     * rebuild or setChoosenAndZoom re-points it at a fresh marker.
     */
    var mChoosenMarker = MutableLiveData<Pair<CTMarker, HomeEventCaller>?>(null)
    /**
     * Cached by loadClusters so the cluster bitmap is decoded from resources only once.
     */
    private var clusterIcon: Bitmap? = null

    /**
     * Zoom level that the map treats as the tracking zoom; it starts at the zoom at construction
     * time and changes only within the window after a programmatic zoom (see
     * trackingZoomLevelSetterDispatcher) or when zoomToDefaultTracking zooms out on an empty
     * fleet.
     */
    var trackingZoomLevel = this.zoomLevelDouble
    /**
     * Latest (scroll x, scroll y, zoom) triple; as a StateFlow it drops a value equal to the
     * current one, so repeating the same move does not reach mapMoveStreamBuffer again.
     */
    val mapMoveDistinctStream = MutableStateFlow(Triple(0, 0, this.zoomLevelDouble))

    /**
     * Set while a 100 ms post-zoom check still sees an animation, so the first later check that
     * finds it stopped can fire the settle handling once.
     */
    var previousZoomIsAnimating = false
    private var previousDrawIsAnimating = false
    /**
     * Time of the last programmatic zoom, or construction time; the tracking zoom is only
     * refreshed up to 2000 ms after it.
     */
    private var canSetDefaultZoomLevel = System.currentTimeMillis()
    private var geoFenceStreamJob: Job? = null
    private var poiStreamJob: Job? = null
    private var onMapClearListener: (() -> Unit)? = null

    /**
     * Called with the tapped POI from the marker click listener set in handlePoiMarkerClick.
     */
    internal var poiMarkerClickListener: ((PoiData) -> Unit)? = null

    /**
     * Detects the end of an animation across frames. A frame drawn while animating sets the flag,
     * and the first frame drawn after it stops clears the flag and calls
     * trackingZoomLevelSetterDispatcher once.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        when {
            isAnimating -> {
                previousDrawIsAnimating = isAnimating
            }
            previousDrawIsAnimating -> {
                previousDrawIsAnimating = false
                trackingZoomLevelSetterDispatcher()
            }
        }
    }

    /**
     * Shows a single POI marker as the only overlay, wired to the POI click listener, and animates
     * the camera to it over 2000 ms. When generateMarker returns null nothing changes.
     */
    fun addSinglePoiMarker(poiData: PoiData, icon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_poi_marker)) {
        val marker = poiData.generateMarker(this, icon)
        marker?.let {
            handlePoiMarkerClick(poiData, it)
            this.overlays.apply {
                clear()
                add(it)
            }
            MapUtils.zoomWorldToMarkerAnim(this, it, 2000L)
            invalidate()
        }
    }

    /**
     * Non-null from construction until detach; createMarker builds no markers while it is null.
     */
    private var thisMap: MapView? = this
    private val _onSingleTap: MutableStateFlow<GeoPoint?> = MutableStateFlow(null)
    val onSingleTap: StateFlow<GeoPoint?> = _onSingleTap

    /**
     * The StateFlow keeps only the latest tapped point. Returning true marks the tap as handled.
     */
    override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
        _onSingleTap.value = p
        return true
    }

    /**
     * Returns false, so long presses are not consumed.
     */
    override fun longPressHelper(p: GeoPoint): Boolean {
        return false
    }

    val common: MapViewSylenoCommon = MapViewSylenoCommon(this)
    val dailyTrip = MapViewSylenoDailyTrip(this, common)

    /**
     * The flag is also stored in common.mShowColors, which createAllVehicles passes to
     * createMarker, so markers built later get their position third value from the colour code
     * rather than the fixed 1.0/2.0/3.0 mapping.
     */
    fun showColors(showColors: Boolean) {
        common.mRadiusCluster.showColors(showColors)
        common.mBoundingBoxCluster.showColors(showColors)
        common.mShowColors = showColors
    }

    /**
     * Only pushed to the two clusterers and not stored in common.
     */
    fun showLabels(showLabels: Boolean) {
        common.mRadiusCluster.showLabels(showLabels)
        common.mBoundingBoxCluster.showLabels(showLabels)
    }

    fun showDisplayName(showDisplayName: String) {
        common.mRadiusCluster.showDisplayName(showDisplayName)
        common.mBoundingBoxCluster.showDisplayName(showDisplayName)
    }

    /**
     * Returning false from the listener leaves the click unconsumed, so the marker's default click
     * handling still runs after poiMarkerClickListener.
     */
    fun handlePoiMarkerClick(poiData: PoiData, marker: Marker) {
        marker.setOnMarkerClickListener { _, _ ->
            poiMarkerClickListener?.invoke(poiData)
            false
        }
    }

    /**
     * Only resets the clusterers' selection; mChoosenMarker stays as it is (see removeChosen).
     */
    fun clearMarkerClusterer() {
        common.mRadiusCluster.mChoosenMarker = null
        common.mBoundingBoxCluster.mChoosenMarker = null
    }

    /**
     * Rebuilds every overlay from scratch and notifies onMapClearListener first. With POIs shown,
     * only POI markers and optionally geofences are drawn and vehicles are not clustered.
     * Otherwise the vehicle clusterer is attached when geofences are hidden, or when they are
     * shown and the geofence-vehicles preference is on. When showGeoFenceOnMap holds null, neither
     * condition holds, so no clusterer is attached.
     */
    fun loadMarkers() {
        overlays?.clear()
        onMapClearListener?.invoke()
        if (common.showPoiOnMap.value == true) {
            common.showPoiMarkers { data, marker -> handlePoiMarkerClick(data, marker) }
            if (common.showGeoFenceOnMap.value == true) {
                common.drawGeoFences()
            }
            return
        }

        // Preference read on each call, so a change takes effect on the next rebuild.
        val showingGF = PreferencesManager.getInstance(context).isGeoFenceVehiclesShown()

        if (common.showGeoFenceOnMap.value == true) {
            common.drawGeoFences()
        }

        // && binds tighter than ||: example, geofences on and preference off gives only the
        // polygons; geofences off gives vehicles whatever the preference.
        if (showingGF && common.showGeoFenceOnMap.value == true
            || common.showGeoFenceOnMap.value == false) {

            // Routes taps and long presses to this view's MapEventsReceiver methods; it is only
            // added in this branch, so onSingleTap only updates while vehicles are clustered.
            val markerOverlay = org.osmdroid.views.overlay.MapEventsOverlay(this)

            // Inserted at index 0 so it sits below every other overlay added afterwards.
            overlays?.add(0,markerOverlay)

            common.mIsRadiusClusterOn = PreferencesManager.getInstance(context).isRadiusClusterOn()

            // The preference picks the radius clusterer or the bounding-box clusterer; both always
            // hold the same markers, so switching needs no rebuild.
            val mClusterer: AbstractMarkerClusterer = if (common.mIsRadiusClusterOn)
                common.mRadiusCluster
            else
                common.mBoundingBoxCluster

            common.switchClusterTo(mClusterer)
        }

        // Forces both clusterers to regroup with the current zoom and markers before redrawing.
        invalidateForceRecalculation()
    }

    /**
     * Replaces any drawn geofence polygons with this one and fits the camera to its polygon; when
     * parsePolygon returns null it is drawn but the camera stays.
     */
    fun drawSingleGeoFence(geoFenceData: GeoFenceData) {
        common.clearGeofencesPolygons()

        common.drawFromGeoFenceData(geoFenceData)

        geoFenceData.parsePolygon()?.let { coordinates ->
            zoomToBox(coordinates.pointsBoundingBox(null))
        }

        invalidate()
    }

    /**
     * Records the vehicles and decides the show type. When the map is not in all-vehicles mode and
     * either POIs are shown or geofences are shown without the geofence-vehicles preference, it
     * only sets POIS or GEOFENCES and returns. Otherwise it rebuilds all vehicle markers and
     * reloads the clusters. onFinish runs synchronously at the end of either path.
     */
    fun createAllVehicles(vehicle: AllVehicles, onFinish: () -> Unit = {}) {
        val isMapHome = PreferencesManager.getInstance(context).isAllVehiclesShown()
        val showingGF = PreferencesManager.getInstance(context).isGeoFenceVehiclesShown()
        this.allVehicles = vehicle
        val showingPoi = common.showPoiOnMap.value

        // Example: all-vehicles off, geofences on, geofence-vehicles preference on, POIs off gives
        // (true && false) || false, so the vehicle path runs.
        if (!isMapHome && (common.showGeoFenceOnMap.value == true && !showingGF || showingPoi == true)) {

            if (showingPoi == true) {
                common.showingType = MapViewSylenoCommon.ShowType.POIS
            } else {
                common.showingType = MapViewSylenoCommon.ShowType.GEOFENCES
            }

            onFinish()
            return
        }

        common.showingType = MapViewSylenoCommon.ShowType.VEHICLES

        // Cleared even when fleetList is null; in that case the clusterers keep their old markers
        // but getCurrentListOfMarkers reports none.
        common.mListofMarkers.clear()

        vehicle.fleetList?.let {
            common.mRadiusCluster.clearMarker()
            common.mBoundingBoxCluster.clearMarker()

            // Keeps only units of the class for the current fleet type, then applies the
            // filterType string filter; an unknown filterType keeps the whole list.
            it.filterIsInstance(
                DataHelper.instance.currentFleetType.value.getClazz()
            ).let { fleetList ->
                when (vehicle.filterType) {
                    "R.id.idle" -> fleetList.filter {
                        // Each later branch uses the same test: ign_on and ign_off also drop idle
                        // and no-signal units, so the four filters never overlap on a unit.
                        DataHelper.instance.isFleetIdle((it as FleetUnit).terminal_event_type_id)
                    }
                    "R.id.no_signls" -> fleetList.filter {
                        (it as FleetUnit).isNoSignal()
                    }
                    "R.id.ign_on" -> fleetList.filter {
                        (it as FleetUnit).let {
                            // ignition is compared as text, so the numeric value 2 and the string
                            // "2" both match. ign_off also accepts a null ignition, whose text is
                            // "null".
                            it.ignition.toString() == "2"
                                    && !DataHelper.instance
                                .isFleetIdle(it.terminal_event_type_id)
                                    && !it.isNoSignal()
                        }
                    }
                    "R.id.ign_off" -> fleetList.filter {
                        (it as FleetUnit).let {
                            (it.ignition.toString() == "1" || it.ignition == null)
                                    && !DataHelper.instance
                                .isFleetIdle(it.terminal_event_type_id)
                                    && !it.isNoSignal()
                        }
                    }
                    else -> fleetList
                }
            }.filter {
                // Private units never get a marker, whatever the filter.
                !(it as FleetUnit).is_private
            }.forEach {
                createMarker(it as FleetUnit, common.mShowColors)
            }
        }

        // Ends in loadMarkers, so the new markers appear without a separate redraw call.
        loadClusters()

        onFinish()
    }

    /**
     * Replaces the POI list in place and redraws through the POI toggle using the current
     * visibility; a null visibility counts as hidden.
     */
    fun onPoisChanged(pois: List<PoiData>) {
        common.poiList.clear()
        common.poiList.addAll(pois)

        togglePoiVisibility(common.showPoiOnMap.value ?: false)
    }

    /**
     * Stream callback started in onAttachedToWindow; it replaces the list, then redraws as if the
     * current geofence visibility had just been set.
     */
    private fun onGeoFencesChanged(geoFences: List<GeoFenceData>) {
        common.geoFenceList.clear()
        common.geoFenceList.addAll(geoFences)

        toggleGeoFenceVisibility(common.showGeoFenceOnMap.value ?: false)
    }

    /**
     * Builds one CTMarker per unit and adds it to both clusterers and the marker list. Units
     * without valid coordinates get no marker anywhere.
     */
    private fun createMarker(fleetModel: FleetUnit, isColorChange: Boolean) {
        if(thisMap != null) {
            val marker = CTMarker(this, fleetModel)

            marker.setOnMarkerClickListener { _, _ ->
                mChoosenMarker.value = Pair(marker, HomeEventCaller.CLICK)
                common.mRadiusCluster.mChoosenMarker = marker
                common.mBoundingBoxCluster.mChoosenMarker = marker
                true
            }

            if (MapUtils.isValidGeoCoordination(fleetModel.latitude, fleetModel.longitude)) {
                val color = fleetModel.getStateColor(context)

                // The value ends up as the GeoPoint's third (altitude) component. Example with
                // colours off: "#FFBD4D" gives 3.0, and any colour other than the two listed gives
                // 1.0.
                val cc = if (isColorChange)
                    ColorCode.getColorByCode(color)
                else
                    when (color) {
                        "#6BA238" -> 2.0
                        "#FFBD4D" -> 3.0
                        else -> 1.0
                    }

                listOf(fleetModel.latitude, fleetModel.longitude).let {
                    // Guards the !! below; when either coordinate is null the marker keeps its
                    // default position yet is still added.
                    if (it.none { it == null })
                        marker.position = GeoPoint(it[0]!!.toDouble(), it[1]!!.toDouble(), cc)
                }

                // A rebuild replaces every marker object, so the selection is moved to the new
                // marker of the same vehicle and observers get DATA_UPDATE instead of losing it.
                if (mChoosenMarker.value?.first?.vehicle?.id == fleetModel.id
                ) {
                    mChoosenMarker.value = Pair(marker, HomeEventCaller.DATA_UPDATE)
                }

                common.mRadiusCluster.add(marker)
                common.mBoundingBoxCluster.add(marker)
                common.mListofMarkers.add(marker)
            }
        }
    }

    fun invalidateForceRecalculation() {
        common.mRadiusCluster.forceRecalculation()
        common.mBoundingBoxCluster.forceRecalculation()
        invalidate()
    }

    /**
     * The icon is cached after the first call; the cast requires cluster_circle to decode as a
     * BitmapDrawable.
     */
    private fun loadClusters() {
        if (clusterIcon == null) {
            clusterIcon = (getDrawable(this.context.resources, R.drawable.cluster_circle, null)
                    as BitmapDrawable).bitmap
        }
        common.mRadiusCluster.setIcon(clusterIcon)
        common.mRadiusCluster.mAnchorV = Marker.ANCHOR_CENTER
        // Converts 16 to pixels, for example 32 px at density 2.0.
        common.mRadiusCluster.textPaint.setTextSize(16 * context.resources.displayMetrics.density)

        loadMarkers()
    }

    fun getCurrentShowType(): MapViewSylenoCommon.ShowType {
        return common.showingType
    }

    /**
     * Returns the points of what is currently shown. POIs or geofences whose lat or lon text does
     * not parse to a number are skipped.
     */
    fun getCurrentListOfMarkers(): List<GeoPoint> {
        return when (common.showingType) {
            is MapViewSylenoCommon.ShowType.POIS -> {
                common.poiList.mapNotNull {
                    val lat = it.lat.toDoubleOrNull()
                    val lon = it.lon.toDoubleOrNull()
                    if (lat != null && lon != null) {
                        GeoPoint(lat, lon)
                    } else {
                        null
                    }
                }
            }
            is MapViewSylenoCommon.ShowType.GEOFENCES -> {
                common.geoFenceList.mapNotNull {
                    val lat = it.lat.toDoubleOrNull()
                    val lon = it.lon.toDoubleOrNull()
                    if (lat != null && lon != null) {
                        GeoPoint(lat, lon)
                    } else {
                        null
                    }
                }
            }
            is MapViewSylenoCommon.ShowType.VEHICLES -> {
                common.mListofMarkers.map {
                    it.position
                }
            }
            is MapViewSylenoCommon.ShowType.TRIP -> {
                dailyTrip.dailyTripMarkers.map {
                    it.position
                } as ArrayList<GeoPoint>
            }
        }
    }

    /**
     * Writes only on a real change, because every LiveData set notifies the observer, which clears
     * and rebuilds all overlays.
     */
    fun setShowGeoFences(value: Boolean) {
        if (common.showGeoFenceOnMap.value != value) {
            common.showGeoFenceOnMap.value = value
        }
    }

    fun setShowPoi(value: Boolean) {
        if (common.showPoiOnMap.value != value) {
            common.showPoiOnMap.value = value
        }
    }

    fun setOnMapClearListener(listener: () -> Unit) {
        onMapClearListener = listener
    }

    /**
     * Runs both toggles in turn; each clears the overlays, so the POI toggle's rebuild is the one
     * left on screen.
     */
    fun reloadMapComponents() {
        toggleGeoFenceVisibility(common.showGeoFenceOnMap.value ?: false)
        togglePoiVisibility(common.showPoiOnMap.value ?: false)
    }

    fun viewModelScope(viewModelScope: CoroutineScope) {
        this.viewModelScope = viewModelScope
    }
    /**
     * No replay and one buffer slot, so tryEmit never suspends: with no collector the value is
     * dropped, and while the slot is full it fails. It is declared before init because property
     * initializers and init run top to bottom.
     */
    val mapMoveStreamBuffer = MutableSharedFlow<Triple<Int, Int, Double>>(0, 1)

    init {
        // Observers are kept in common; they are only attached when H3.b(this) returns non-null.
        common.showGeoFenceObserver = Observer<Boolean> { toggleGeoFenceVisibility(it) }
        common.showPoiObserver = Observer<Boolean> { togglePoiVisibility(it) }

        H3.b(this)?.let {
            common.showGeoFenceOnMap.observe(it, common.showGeoFenceObserver)
            common.showPoiOnMap.observe(it, common.showPoiObserver)
        }

        addMapListener(object : MapListener {
            override fun onScroll(scroll: ScrollEvent?): Boolean {
                scroll?.let {
                    // Only scrolls that move on both axes are recorded; a purely horizontal or
                    // vertical event is ignored.
                    if (it.x != 0 && it.y != 0) {
                        common.scrollStreamBuffer.value = Pair(it.x, it.y)
                    }
                }
                return true
            }

            override fun onZoom(p0: ZoomEvent?): Boolean {
                p0?.let {
                    // Records the zoom level immediately; the settle check runs after the delay.
                    common.zoomStreamBuffer.value = zoomLevelDouble
                    // Runs once the zoom animation may have ended.
                    postDelayed({
                        // Same transition logic as dispatchDraw: seen animating marks it, and the
                        // first later check that finds it stopped fires the settle handling.
                        if (isAnimating) {
                            previousZoomIsAnimating = isAnimating
                        } else if (previousZoomIsAnimating) {
                            previousZoomIsAnimating = false
                            trackingZoomLevelSetterDispatcher()
                        }
                    }, 100)
                }

                return true
            }
        })

        H3.b(this)?.lifecycle?.coroutineScope?.launch {
            dailyTrip.dailyTripInit()
        }

        H3.b(this)?.lifecycle?.coroutineScope?.launch {
            var lastZoomUpdate = System.currentTimeMillis()

            common.zoomStreamBuffer.collectLatest {
                // When O3.a(200L, lastZoomUpdate) is true the stamp is reset and the zoom is
                // paired with the last recorded scroll; collectLatest drops work for values
                // superseded in the meantime.
                if (O3.a(200L, lastZoomUpdate)) {
                    lastZoomUpdate = System.currentTimeMillis()
                    mapMoveDistinctStream.value = Triple(common.scrollStreamBuffer.value.first, common.scrollStreamBuffer.value.second, it)
                }
            }
        }

        H3.b(this)?.lifecycle?.coroutineScope?.launch {
            var lastScrollUpdate = System.currentTimeMillis()

            common.scrollStreamBuffer.collectLatest {
                if (O3.a(200L, lastScrollUpdate)) {
                    lastScrollUpdate = System.currentTimeMillis()
                    // Mirrors the zoom collector, pairing the new scroll with the live zoom level
                    // and keeping its own timestamp.
                    mapMoveDistinctStream.value = Triple(it.first, it.second, zoomLevelDouble)
                }
            }
        }

        H3.b(this)?.lifecycle?.coroutineScope?.launch {
            mapMoveDistinctStream.collectLatest {
                // Forwards each distinct move to the shared buffer; the settle path in
                // trackSetterDispatcherHack also emits there directly, bypassing the distinct
                // filter.
                mapMoveStreamBuffer.tryEmit(it)
            }
        }
    }

    /**
     * Posted so it runs on the UI thread after pending layout, letting the padding and
     * bounding-box math use the measured view. The show type chooses the target: follow the trip
     * vehicle or fit the trip, the chosen vehicle, or all vehicles, or zoom out to MIN_ZOOM when
     * there are none, or fit the POIs or geofences.
     */
    fun zoomToDefaultTracking() {
        post {
            when (common.showingType) {
                is MapViewSylenoCommon.ShowType.TRIP -> {
                    // With no trip markers the camera does not move at all.
                    if(dailyTrip.dailyTripMarkers.isNotEmpty()) {
                        if((common.showingType as MapViewSylenoCommon.ShowType.TRIP).followVehicle) {
                            dailyTrip.vehicleMarker?.let {
                                zoomToFleetUnit(it)
                            }
                        } else {
                            zoomToBox(dailyTrip.dailyTripMarkers.markersBoundingBox(MapPaddings(this, false, 150f, 40f)))
                        }
                    }
                }
                is MapViewSylenoCommon.ShowType.VEHICLES -> {
                    if(mChoosenMarker.value != null) {
                        zoomToFleetUnit(mChoosenMarker.value?.first as Marker)
                    } else {
                        if(common.mListofMarkers.isEmpty()) {
                            // Set directly because zoomTo does not stamp canSetDefaultZoomLevel,
                            // so the settle logic may not update it.
                            trackingZoomLevel = MapConstants.Zoom.MIN_ZOOM.level
                            (controller as MapController)
                                .zoomTo(MapConstants.Zoom.MIN_ZOOM.level, 1000L)
                        } else {
                            zoomToBox(common.mListofMarkers.markersBoundingBox(MapPaddings(this, false, 150f, 40f)))
                        }
                    }
                }
                is MapViewSylenoCommon.ShowType.POIS -> {
                    zoomToBox(common.poiList.mapNotNull {
                        val lat = it.lat.toDoubleOrNull()
                        val lon = it.lon.toDoubleOrNull()
                        if (lat != null && lon != null) {
                            GeoPoint(lat, lon)
                        } else {
                            null
                        }
                    }.pointsBoundingBox(MapPaddings(this, false, 150f, 40f)))
                }
                is MapViewSylenoCommon.ShowType.GEOFENCES -> {
                    zoomToBox(common.geoFenceList.mapNotNull {
                        val lat = it.lat.toDoubleOrNull()
                        val lon = it.lon.toDoubleOrNull()
                        if (lat != null && lon != null) {
                            GeoPoint(lat, lon)
                        } else {
                            null
                        }
                    }.pointsBoundingBox(MapPaddings(this, false, 150f, 40f)))
                }
            }
        }
    }

    /** Re-applies the current map type's tiles, then zooms back to the default tracking view. */
    fun styleWithDefaultZoom() {
        // The map type's ordinal and name are passed together with the login's has_osm_sat flag; a
        // missing login counts as false.
        MapUtils.setTileOverlay(
            this,
            mCurrentMapType.ordinal,
            mCurrentMapType.name,
            PreferencesManager.getInstance(context).loginModel?.has_osm_sat ?: false
        )
        zoomToDefaultTracking()
    }

    /**
     * Skipped while a vehicle is selected, so the camera stays on the selection; no padding is
     * applied.
     */
    fun zoomToMarkers() {
        post {
            if(mChoosenMarker.value == null) {
                zoomToBox(common.mListofMarkers.markersBoundingBox(null))
            }
        }
    }

    /**
     * Selects and centres the unit's marker, or shows a toast when the unit has no valid
     * coordinates.
     */
    fun zoomToFleetUnit(fleetModel: FleetUnit) {
        if(MapUtils.isValidGeoCoordination(fleetModel.latitude, fleetModel.longitude)) {
            if(common.mListofMarkers.isEmpty()) {
                // Markers are not created yet, give them time before selecting.
                H3.b(this)?.lifecycleScope?.launch {
                    // Retried once after 1500 ms in the view's lifecycleScope; if markers are
                    // still missing, nothing matches and nothing happens.
                    delay(1500)

                    setChoosenAndZoom(fleetModel)
                }
            } else {
                setChoosenAndZoom(fleetModel)
            }
        } else {
            Toast.makeText(context, R.string.No_location_found_for_selected_vehicle, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Matches by id text; the loop continues after a match, so if several markers share the id the
     * last one stays selected.
     */
    private fun setChoosenAndZoom(fleetModel: FleetUnit) {
        common.mListofMarkers.forEach {
            if(it is CTMarker && it.id == fleetModel.id.toString()) {
                mChoosenMarker.value = Pair(it, HomeEventCaller.DATA_UPDATE)
                common.mRadiusCluster.mChoosenMarker = it
                common.mBoundingBoxCluster.mChoosenMarker = it
                // Resolves to the private Marker overload, which centres the marker and stamps the
                // zoom time.
                zoomToFleetUnit(it)
            }
        }
    }

    /**
     * Keyed on the radius clusterer's selection; when it holds null, mChoosenMarker is left
     * unchanged.
     */
    fun removeChosen() {
        if (common.mRadiusCluster.mChoosenMarker != null) {
            common.mRadiusCluster.mChoosenMarker = null
            common.mBoundingBoxCluster.mChoosenMarker = null
            mChoosenMarker.value = null

            invalidateForceRecalculation()
        }
    }

    /**
     * Clears the overlays and redraws geofences or removes their polygons, then re-adds POI
     * markers if shown. It then rebuilds vehicles for any non-trip type, or redraws the trip. In
     * the vehicle path the camera is re-fitted only when the map is not in all-vehicles mode.
     */
    private fun toggleGeoFenceVisibility(showGeoFences: Boolean) {
        overlays?.clear()
        onMapClearListener?.invoke()
        if (showGeoFences) {
            common.drawGeoFences()
        } else {
            common.clearGeofencesPolygons()
        }

        if (common.showPoiOnMap.value == true) {
            common.showPoiMarkers(false) { data, marker -> handlePoiMarkerClick(data, marker) }
        }

        when (common.showingType) {
            is MapViewSylenoCommon.ShowType.VEHICLES,
            is MapViewSylenoCommon.ShowType.POIS,
            is MapViewSylenoCommon.ShowType.GEOFENCES -> {
                // When no vehicles were ever set, nothing re-adds the vehicle clusterer here.
                allVehicles?.let {
                    createAllVehicles(it) {
                        if (!PreferencesManager.getInstance(context).isAllVehiclesShown()) {
                            zoomToDefaultTracking()
                        }
                    }
                }
            }
            is MapViewSylenoCommon.ShowType.TRIP -> {
                dailyTrip.tripData?.let {
                    dailyTrip.showTrip(it, false, (common.showingType as MapViewSylenoCommon.ShowType.TRIP).followVehicle)
                }
            }
        }
    }

    /**
     * Clears the overlays and redraws geofences if shown. Showing POIs on a non-trip map switches
     * the type to VEHICLES in all-vehicles mode, otherwise to POIS. Hiding POIs drops the POI
     * cluster and falls back to vehicles or the trip.
     */
    private fun togglePoiVisibility(showPois: Boolean) {
        val showAllVehicles = PreferencesManager.getInstance(context).isAllVehiclesShown()
        overlays?.clear()
        onMapClearListener?.invoke()
        if (common.showGeoFenceOnMap.value == true) {
            common.drawGeoFences()
        }

        if (showPois) {
            if (common.showingType !is MapViewSylenoCommon.ShowType.TRIP) {
                if (showAllVehicles) {
                    common.showingType = MapViewSylenoCommon.ShowType.VEHICLES
                } else {
                    common.showingType = MapViewSylenoCommon.ShowType.POIS
                }
            }
            common.showPoiMarkers(false) { data, marker -> handlePoiMarkerClick(data, marker) }

            when (common.showingType) {
                is MapViewSylenoCommon.ShowType.VEHICLES -> {
                    allVehicles?.let {
                        createAllVehicles(it) {
                            // Runs after createAllVehicles has already ended in loadMarkers, so
                            // the overlays are rebuilt a second time.
                            loadMarkers()
                            if (!showAllVehicles) {
                                zoomToDefaultTracking()
                            }
                        }
                    }
                }
                is MapViewSylenoCommon.ShowType.TRIP -> {
                    dailyTrip.tripData?.let {
                        dailyTrip.showTrip(it, false, (common.showingType as MapViewSylenoCommon.ShowType.TRIP).followVehicle)
                    }
                }
                is MapViewSylenoCommon.ShowType.POIS -> {
                    if (!showAllVehicles) {
                        zoomToDefaultTracking()
                    }
                }
                is MapViewSylenoCommon.ShowType.GEOFENCES -> {}
            }
        } else {
            // Drops the POI cluster so hidden POIs are not redrawn.
            common.poiCluster = null
            when (common.showingType) {
                is MapViewSylenoCommon.ShowType.GEOFENCES,
                is MapViewSylenoCommon.ShowType.POIS -> {
                    allVehicles?.let {
                        createAllVehicles(it) {
                            zoomToDefaultTracking()
                        }
                    }
                }
                is MapViewSylenoCommon.ShowType.VEHICLES -> {
                    allVehicles?.let {
                        createAllVehicles(it)
                    } ?: invalidateForceRecalculation()
                }
                is MapViewSylenoCommon.ShowType.TRIP -> {
                    dailyTrip.tripData?.let {
                        dailyTrip.showTrip(it, false, (common.showingType as MapViewSylenoCommon.ShowType.TRIP).followVehicle)
                    }
                }
            }
        }
    }

    /**
     * Animated fit with no border, capped at zoom 19.0 and taking 1000 ms; stamping the time opens
     * the 2000 ms window in which the settled zoom becomes the tracking zoom.
     */
    private fun zoomToBox(boundingBox: BoundingBox) {
        zoomToBoundingBox(boundingBox, true, 0, 19.0, 1000)
        canSetDefaultZoomLevel = System.currentTimeMillis()
    }

    private fun zoomToFleetUnit(marker: Marker) {
        // Centres within the visible part using the measured height, then stamps the zoom time
        // like zoomToBox.
        MapUtils.centerTheMarkerInVisibleAreaOfMap(this, marker, measuredHeight, 1000)
        canSetDefaultZoomLevel = System.currentTimeMillis()
    }

    // Re-emits the map position once the map has settled; shortly after a programmatic zoom
    // the current zoom level is also taken as the tracking zoom level.
    private fun trackSetterDispatcherHack(delayBy: Long, setDefaultTrackerZoom: Boolean = true) {
        // Here `context` names this map view, not the Android Context.
        val context = this
        postDelayed({
            // Checked delayBy ms after the call, so the window shrinks by delayBy. Example: zoom
            // stamped at T and the settle is seen at T+1800; the 100 ms check runs at T+1900
            // against a limit of T+1900 and passes, while the 200 ms check runs at T+2000 against
            // T+1800 and fails.
            if (setDefaultTrackerZoom && context.canSetDefaultZoomLevel <= System.currentTimeMillis()
                && System.currentTimeMillis() <= context.canSetDefaultZoomLevel + (2000 - delayBy))
                context.trackingZoomLevel = context.zoomLevelDouble

            // Emits even when the zoom was not programmatic, so listeners get the final position
            // after the map settles.
            context.mapMoveStreamBuffer.tryEmit(
                Triple(
                    context.common.scrollStreamBuffer.value.first,
                    context.common.scrollStreamBuffer.value.second,
                    context.zoomLevelDouble
                ))
        }, delayBy)
    }

    /**
     * Called once per settled animation. The current zoom becomes the tracking zoom if the settle
     * falls within 2000 ms after the last programmatic zoom. The three follow-ups re-check it as
     * the map settles, and the 500 ms one only re-emits the position.
     */
    private fun trackingZoomLevelSetterDispatcher() {
        if (canSetDefaultZoomLevel <= System.currentTimeMillis()
            && System.currentTimeMillis() <= canSetDefaultZoomLevel + 2000)
            trackingZoomLevel = zoomLevelDouble

        trackSetterDispatcherHack(100)
        trackSetterDispatcherHack(200)
        trackSetterDispatcherHack(300)
        trackSetterDispatcherHack(500, false)
    }

    /**
     * Restores thisMap after a detach, then starts the geofence and POI streams in viewModelScope
     * with 500L, if a scope was given.
     */
    override fun onAttachedToWindow() {
        thisMap = this
        super.onAttachedToWindow()

        viewModelScope?.let { scope ->
            geoFenceStreamJob = z3.d(DataHelper.instance.geoFenceStream, 500L, scope, ::onGeoFencesChanged)
            poiStreamJob = z3.d(DataHelper.instance.poiStream, 500L, scope, ::onPoisChanged)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops the streams so they no longer feed this view; a later re-attach starts new jobs.
        geoFenceStreamJob?.cancel()
        poiStreamJob?.cancel()

        thisMap = null
    }

    /**
     * Shows the geofence or POI [component] alone on the map: its shape, or its pin with the name in
     * its bubble when [bubble] is set.
     */
    fun focusToGeoFencePoiComponent(component: MapComponent, bubble: Boolean) {
        // When both parts are present, addSinglePoiMarker clears the overlays afterwards.
        component.geoFenceData?.let { drawSingleGeoFence(it) }
        component.poiData?.let { poi ->
            addSinglePoiMarker(poi)
            // addSinglePoiMarker leaves the POI marker as the only overlay, so the first Marker is
            // that POI's marker.
            if (bubble) overlays.filterIsInstance<Marker>().firstOrNull()?.showInfoWindow()
        }
    }

    /** Shows the tiles of the map type [type] (an ordinal of MapConstants.MapType). */
    fun setSatTileOverlay(type: Int, isDarkMode: Boolean) {
        MapUtils.setTileOverlay(
            this,
            type,
            MapConstants.MapType.values()[type].name,
            PreferencesManager.getInstance(context).loginModel?.has_osm_sat ?: false
        )
    }
}
