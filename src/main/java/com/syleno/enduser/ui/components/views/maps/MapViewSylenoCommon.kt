/*
 * Holds the map-side state for one MapViewSyleno: vehicle markers, two marker clusterers, geofence
 * polygons, POI data and the LiveData toggles for showing them. Geofences are redrawn from
 * geoFenceList: old polygons leave the overlay manager, then each entry with a geometry is parsed,
 * closed into a ring and inserted at overlay index 0 so it is drawn under later overlays. POI
 * display reads preferences on each call and either switches in a fresh PoiMarkerCluster or adds
 * plain markers to the overlays, then may add a radius or bounding-box clusterer. The lateinit
 * observers must be assigned before they are read.
 */
package com.syleno.enduser.ui.components.views.maps

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.VectorDrawable

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.syleno.enduser.app.AppScopes
import com.syleno.enduser.data.map.GeoFenceData
import com.syleno.enduser.data.map.PoiData
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.components.views.maps.osm.BoundingBoxMarkerClusterer
import com.syleno.enduser.ui.components.views.maps.osm.RadiusMarkerClusterer
import com.syleno.enduser.ui.components.views.maps.osm.markerclusterer.AbstractMarkerClusterer
import com.syleno.enduser.utils.PoiMarkerCluster
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.android.gms.internal.mlkit_vision_common.t3

import kotlinx.coroutines.flow.MutableStateFlow

import org.osmdroid.bonuspack.clustering.MarkerClusterer
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon

/**
 * Shared map logic holding the marker, cluster, geofence and POI state for one MapViewSyleno.
 */
class MapViewSylenoCommon(private val map: MapViewSyleno) {
    var mShowColors: Boolean = false

    /**
     * Reading either observer before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var showGeoFenceObserver: Observer<Boolean>
    lateinit var showPoiObserver: Observer<Boolean>

    /**
     * TRIP is the only case carrying data; showingType starts as VEHICLES.
     */
    sealed class ShowType {
        data object VEHICLES : ShowType()
        data object GEOFENCES : ShowType()
        data object POIS : ShowType()
        data class TRIP(val followVehicle: Boolean) : ShowType()
    }

    var mListofMarkers = ArrayList<Marker>()

    val mRadiusCluster = RadiusMarkerClusterer(map.context)
    val mBoundingBoxCluster = BoundingBoxMarkerClusterer(map.context)
    var mIsRadiusClusterOn = true
    /**
     * Does nothing when isAllowAllMarker is false; otherwise adds the chosen clusterer once, and
     * unlike switchClusterTo it leaves any other MarkerClusterer overlays in place.
     */
    private fun allowAllMarkersClusterTo(isAllowAllMarker: Boolean, isRadiusCluster: Boolean) {
        if (isAllowAllMarker) {
            val cluster: AbstractMarkerClusterer =
                if (isRadiusCluster) mRadiusCluster else mBoundingBoxCluster
            if (map.overlays.contains(cluster)) {
                return
            } else {
                map.overlays.add(cluster)
            }
        }
    }

    /**
     * Tracks every polygon drawPolygon adds, so clearGeofencesPolygons can find them in the
     * overlay manager.
     */
    val geofencesPolygons = mutableListOf<Polygon>()
    val geoFenceList = mutableListOf<GeoFenceData>()
    val showGeoFenceOnMap = MutableLiveData(false)
    val poiList  = mutableListOf<PoiData>()
    /**
     * Replaced by a new instance on every radius-mode showPoiMarkers call.
     */
    var poiCluster: PoiMarkerCluster? = PoiMarkerCluster(map.context)

    val showPoiOnMap = MutableLiveData(false)
    var showingType: ShowType = ShowType.VEHICLES

    /**
     * Keeps at most one MarkerClusterer overlay on the map: the others are removed before the new one is
     * added.
     */
    fun switchClusterTo(markerClusterer: MarkerClusterer) {
        // An identical clusterer already present returns early, so nothing is removed in that
        // case.
        if (map.overlays.contains(markerClusterer)) {
            return
        } else {
            map.overlays.apply {
                removeAll { it is MarkerClusterer }
                add(markerClusterer)
            }
        }
    }

    /**
     * Precondition: coordinates must be non-empty, because an empty list makes coordinates[0]
     * throw IndexOutOfBoundsException, which the catch does not cover.
     */
    private fun drawPolygon(
        coordinates: MutableList<GeoPoint>,
        color: Int,
        title: String,
        polygonTweaks: (Polygon) -> Unit = {}
    ) {
        try {
            val polygon = Polygon()
            // Closes the ring by mutating the caller's list: [A, B, C] becomes [A, B, C, A].
            coordinates.add(coordinates[0])
            polygon.fillPaint.color = color
            polygon.setPoints(coordinates)
            polygon.setTitle(title)

            // Tweaks run before the polygon is stored and inserted, so their styling is in place
            // on first draw.
            polygonTweaks(polygon)
            geofencesPolygons.add(polygon)
            (map.overlayManager as org.osmdroid.views.overlay.DefaultOverlayManager).overlays().add(0, polygon)
        } catch (e: IllegalArgumentException) {
            r3.a(e)
        }
    }

    fun clearGeofencesPolygons() {
        geofencesPolygons.map {
            map.overlayManager.remove(it)
        }
    }


    /**
     * Only an explicit true forces a redraw; null and false both skip it, letting callers batch
     * several changes.
     */
    fun drawGeoFences(invalidateMap: Boolean? = true) {
        clearGeofencesPolygons()
        (geoFenceList.filter {
            it.the_geom != null
        }.toList() as Iterable<GeoFenceData>).map {
            drawFromGeoFenceData(it)
        }
        if (invalidateMap == true) {
            map.invalidateForceRecalculation()
        }

    }
    // Function to handle geofence drawing
    fun drawFromGeoFenceData(geoFenceData: GeoFenceData) {
        // A geometry that parses to null draws nothing for this entry.
        val coordinates = geoFenceData.parsePolygon()?.toMutableList() ?: return
        try {
            // Color.parseColor runs while the arguments are built, so an unparseable colour throws
            // before drawPolygon starts and the catch below redraws with the fallback colour using
            // the still unmodified coordinates.
            drawPolygon(
                coordinates, Color.parseColor(geoFenceData.colour),
                geoFenceData.geofence_name
            ) { polygon ->
                // Style geofence with its own colour
                polygon.fillPaint.alpha = 127

                polygon.outlinePaint.apply {
                    color = Color.parseColor(geoFenceData.colour)
                    strokeWidth = I3.b(1).toFloat()
                }
            }
        } catch (e: IllegalArgumentException) {
            drawPolygon(
                coordinates, ContextCompat.getColor(
                    map.context,
                    R.color.syleno_orange
                ), geoFenceData.geofence_name
            ) { polygon ->
                // Style geofence with the fallback colour
                polygon.fillPaint.alpha = 127

                polygon.outlinePaint.apply {
                    color = ContextCompat.getColor(
                        map.context,
                        R.color.syleno_orange
                    )
                    strokeWidth = I3.b(1).toFloat()
                }
            }
            r3.a(e)
        }
    }

    // Puts the given cluster on the map, optionally clearing the other overlays first
    private fun switchToCluster(cluster: org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer, clearMap: Boolean? = true) {
        // Only true clears the map, which also removes geofence polygons and vehicle markers; null
        // and false keep existing overlays.
        if (clearMap == true) {
            map.overlays?.clear()
        }
        // A new MapEventsOverlay is inserted at index 0 on every call.
        val overlay = org.osmdroid.views.overlay.MapEventsOverlay(map)
        map.overlays?.add(0, overlay)

        switchClusterTo(cluster)
    }

    private fun initPoiCluster(poiCluster: PoiMarkerCluster) {
        // Only a VectorDrawable icon is applied; any other drawable type leaves the cluster with
        // its default icon and text settings.
        ContextCompat.getDrawable(map.context, R.drawable.ic_poi_marker_cluster)
            ?.let { mClusterIcon ->
                if (mClusterIcon is VectorDrawable) {
                    // The icon is scaled to a 90 by 90 pixel bitmap.
                    val bitmap = Bitmap.createScaledBitmap(t3.b(mClusterIcon), 90, 90, true)

                    poiCluster.setIcon(bitmap)

                    poiCluster.mAnchorV = .5f
                    poiCluster.textPaint.let {
                        // Text size scales with screen density: 9 at density 2.0 gives 18 pixels.
                        it.textSize = 9 * map.context.resources.displayMetrics.density

                        it.color = ContextCompat.getColor(map.context, R.color.white)

                    }
                }
            }
    }

    // Function to display POI markers
    fun showPoiMarkers(
        clearMap: Boolean? = true,
        invalidateMap: Boolean? = true,
        handlePoiMarkerClick: (poiData: PoiData, marker: Marker) -> Unit
    ) {
        // Read on every call, so a changed preference takes effect the next time POIs are shown.
        mIsRadiusClusterOn =
            PreferencesManager.getInstance(map.context).isRadiusClusterOn()

        val isVehicleLabelsOn = PreferencesManager.getInstance(map.context).isVehicleLabelsOn()

        if (mIsRadiusClusterOn) {
            val cluster = PoiMarkerCluster(map.context).also {
                poiCluster = it
                initPoiCluster(it)
            }
            // Markers for which generateMarker returns null are skipped; the click callback sees
            // each marker before it joins the cluster.
            poiList.forEach { poiData ->
                poiData.generateMarker(
                    this.map,
                    poiData.generateDrawable(map.context, isVehicleLabelsOn)
                )?.let { poiMarker ->
                    handlePoiMarkerClick(poiData, poiMarker)
                    cluster.add(poiMarker)

                }
            }

            switchToCluster(
                cluster,
                clearMap
            )
        } else {
            poiList.forEach { poiData ->
                poiData.generateMarker(
                    this.map,
                    poiData.generateDrawable(map.context, isVehicleLabelsOn)
                )?.let { poiMarker ->
                    handlePoiMarkerClick(poiData, poiMarker)
                    // Without clustering, markers go straight onto the overlays and clearMap is
                    // not consulted.
                    map.overlays.add(poiMarker)
                }
            }
        }
        // The allow-all-markers flag comes from the preferences instance built with
        // AppScopes.authScope, unlike the two reads above.
        allowAllMarkersClusterTo(
            PreferencesManager.getInstance(map.context, AppScopes.authScope).isAllowAllMarkers(),
            mIsRadiusClusterOn
        )

        // Same rule as drawGeoFences: only true forces the redraw.
        if (invalidateMap == true) {
            map.invalidateForceRecalculation()
        }
    }

    /**
     * These start at -1.0 and (0, 0) and keep those values until a collector's source emits.
     */
    val zoomStreamBuffer = MutableStateFlow(-1.0)
    val scrollStreamBuffer = MutableStateFlow(Pair(0, 0))
}
