/*
 * Chooses which vehicle markers to draw on an osmdroid map and draws each one alone in its own
 * single-marker cluster. clusterer filters the markers and caps their number by zoom level;
 * renderer then passes each result to buildClusterMarker, which restyles the stored CTMarker's
 * icon before it is drawn.
 */
package com.syleno.enduser.ui.components.views.maps.osm

import android.content.Context
import android.graphics.Canvas

import com.syleno.enduser.ui.components.views.maps.osm.markerclusterer.AbstractMarkerClusterer
import com.google.android.gms.internal.mlkit_vision_common.N3

import kotlin.math.roundToInt

import org.osmdroid.bonuspack.clustering.StaticCluster
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class BoundingBoxMarkerClusterer(mContext: Context) :
    AbstractMarkerClusterer(mContext) {

    /**
     * Zoom 12 gives 12/5 = 2.4, which rounds to 2, so 100 markers. Zoom 13 gives 2.6, which rounds
     * to 3, so 150. At zoom 22 or above, the cap is the full item count.
     */
    private fun calculateTotalMarkerShown(
        currentZoomLevel: Double,
        totalItem: Int
    ): Int {

        // Markers allowed per zoom step of 5
        val maxMarkers = 50

        if (currentZoomLevel <= 5.0) return maxMarkers
        if (currentZoomLevel >= 22.0) return totalItem
        return (currentZoomLevel / 5).roundToInt() * maxMarkers
    }

    override fun clusterer(mapView: MapView): ArrayList<StaticCluster> {
        val clusters = arrayListOf<StaticCluster>()
        // Limit the markers shown by zoom level
        val takenMarkers =
            calculateTotalMarkerShown(mapView.zoomLevelDouble, items.size)
        // Markers with the same exact latitude and longitude are dropped first, keeping the first
        // one met. The cap is applied after the filter, so markers that are hidden or repeated
        // never use up the allowance.
        clusters.addAll(
            mItems
                .asSequence()
                .distinctBy { Pair(it.position.latitude, it.position.longitude) }
                .filter { N3.a(mapView.boundingBox, it.position) }
                .take(n = takenMarkers)
                .map { marker ->
                    val cluster = StaticCluster(marker.position)
                    cluster.marker = marker
                    cluster
                }
                .toList()
        )
        return clusters
    }

    override fun renderer(
        clusters: ArrayList<StaticCluster>,
        canvas: Canvas,
        mapView: MapView
    ) {
        clusters.forEach { cluster ->
            val clusterMarker = buildClusterMarker(cluster, mapView)
            clusterMarker.draw(canvas, mapView.projection)
        }
    }

    override fun buildClusterMarker(
        cluster: StaticCluster,
        mapView: MapView
    ): Marker {
        val marker = cluster.marker
        val isChosenMarker =
            if (marker is CTMarker) isChoosenMarker(marker) else false
        val ctMarker = marker as CTMarker
        // The icon is rebuilt on every render from the vehicle's current state, with type 3 and
        // bearing 0 used when those values are null.
        ctMarker.icon = getMarkerIcon(
            ctMarker.vehicle.out_vehicle_type ?: 3,
            ctMarker.vehicle.getStateColor(mContext),
            ctMarker.title ?: "",
            ctMarker.desc,
            ctMarker.vehicle.vehicle_name ?: "",
            isDisplayName,
            showLabels,
            isChosenMarker,
            ctMarker.vehicle.bearing ?: 0
        )
        ctMarker.setAnchor(0.5f, 0.5f)
        return marker
    }
}
