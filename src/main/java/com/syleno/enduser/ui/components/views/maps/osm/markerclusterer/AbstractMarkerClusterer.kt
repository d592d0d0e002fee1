/*
 * Extends the osmdroid MarkerClusterer so that clusters are rebuilt only when the view has changed
 * enough, and otherwise the cached cluster markers are simply redrawn. draw compares the current
 * zoom and scroll with the baseline saved by the last reclustering. Swipe sensitivity scales with
 * zoom, and with a large fleet at low zoom a swipe counts only once the finger is lifted, as
 * tracked by onTouchEvent. While the map animates, one delayed idle check is posted, and it may
 * force a recluster. Vehicle marker drawables are built here too: labelled when info is shown or
 * the marker is chosen, plain otherwise.
 */
package com.syleno.enduser.ui.components.views.maps.osm.markerclusterer

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.MotionEvent

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.syleno.enduser.ui.components.views.maps.osm.CTMarker
import com.syleno.enduser.ui.components.views.maps.osm.ColorCode
import com.syleno.enduser.utils.app.MarkerIconFactory
import com.syleno.enduser.utils.app.vehicleIconResId
import com.syleno.fleet.R

import kotlin.math.abs

import org.osmdroid.bonuspack.clustering.MarkerClusterer
import org.osmdroid.util.BoundingBox
import org.osmdroid.views.MapView

abstract class AbstractMarkerClusterer(val mContext: Context) : MarkerClusterer() {
    var mChoosenMarker: CTMarker? = null
    private var recalculateClusters = false
    private var mLastZoomLevelDouble = 0.0
    private var mLastXScroll: Long = 0
    private var mLastYScroll: Long = 0
    private var previousBoundingBox: BoundingBox? = null
    /**
     * Count of items in the clusters from the last reclustering; it is 0 before the first one, so
     * the fleet-size check passes until then.
     */
    private var fleetInCurrentClusters = 0
    private var mAllowClustering = true
    var showColors: Boolean = false
    var showLabels: Boolean = false
    var isDisplayName: String = ""

    /**
     * Ensures only one delayed redraw is posted while the map is animating
     */
    private var runOnceATime = true

    private fun allowClustering(mapView: MapView): Boolean {
        // Example: last clustered at zoom 12.0. At 12.6 the change is 0.6, below ZOOM_THRESHOLD,
        // so only a swipe can trigger reclustering; at 13.0 the zoom change alone qualifies.
        return abs(mLastZoomLevelDouble - mapView.zoomLevelDouble) >= ZOOM_THRESHOLD ||
                isMapSwiped(mapView)
    }

    private fun allowClusteringOnMove(mapView: MapView): Boolean {
        // Swipes count freely when fewer than 8000 units were clustered last time or the zoom is
        // above 11.5. Otherwise, for example 9000 units at zoom 10, they count only when the last
        // touch event was ACTION_UP, so reclustering waits for the finger to lift.
        return if (fleetOrClusterSizeViable() || isZoomCloseEnoughToCluster(mapView)) {
            true
        } else mAllowClustering
    }

    /**
     * @return true if fewer than 8000 units are in the current clusters
     */
    private fun fleetOrClusterSizeViable(): Boolean {
        return fleetInCurrentClusters < 8000
    }

    private fun isMapSwiped(mapView: MapView): Boolean {
        // Both axes use the same zoom-dependent threshold, measured from the scroll position saved
        // at the last reclustering.
        val mapSwipedY = abs(mLastYScroll - mapView.mapScrollY) > getZoomedSwipeThreshold(mapView)
        val mapSwipedX = abs(mLastXScroll - mapView.mapScrollX) > getZoomedSwipeThreshold(mapView)
        return (mapSwipedY || mapSwipedX) && allowClusteringOnMove(mapView)
    }

    private fun recalculateClustersAndDraw(canvas: Canvas, mapView: MapView) {
        mClusters = clusterer(mapView)
        renderer(mClusters, canvas, mapView)
        // Zoom, scroll and bounding box are saved after clustering so later draws measure their
        // changes from this point.
        mLastZoomLevelDouble = mapView.zoomLevelDouble
        mLastXScroll = mapView.mapScrollX.toLong()
        mLastYScroll = mapView.mapScrollY.toLong()
        previousBoundingBox = mapView.boundingBox
        fleetInCurrentClusters = mClusters.sumOf { it.size }
    }

    fun clearMarker() {
        // Only the item list is emptied; mClusters keeps the previous clusters, which draw keeps
        // painting until the next reclustering.
        mItems.clear()
    }

    private fun getZoomedSwipeThreshold(mapView: MapView): Int {
        var value = 300
        val zoom = mapView.zoomLevelDouble
        // when takes the first matching branch, so a boundary zoom falls into the lower band: zoom
        // 3.0 gives 20 and zoom 10.0 gives 200, while any zoom above 13.0 keeps 300.
        when {
            0.0 <= zoom && zoom <= 3.0 -> {
                value = 20
            }
            3.0 <= zoom && zoom <= 5.0 -> {
                value = 50
            }
            5.0 <= zoom && zoom <= 7.0 -> {
                value = 100
            }
            7.0 <= zoom && zoom <= 10.0 -> {
                value = 200
            }
            10.0 <= zoom && zoom <= 13.0 -> {
                value = 250
            }
            else -> {}
        }
        return value
    }

    /**
     * Only cluster if really needed
     * @return true if zoom allow clustering
     */
    private fun isZoomCloseEnoughToCluster(mapView: MapView): Boolean {
        var value = true
        val zoom = mapView.zoomLevelDouble
        // Zoom up to 11.5 returns false, which makes allowClusteringOnMove fall back to the fleet
        // size and the touch state.
        if (0.0 <= zoom && zoom <= 11.5)
            value = false
        return value
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        // The shadow pass draws nothing.
        if (shadow) {
            return
        }
        /**
         * Recluster only while the map is idle and a zoom/swipe change or a forced recalculation requires it
         */
        if ((allowClustering(mapView) || recalculateClusters) && !mapView.isAnimating) {
            // The forced flag is consumed here, so one forceRecalculation call causes one
            // reclustering.
            recalculateClusters = false
            recalculateClustersAndDraw(canvas, mapView)
        } else {
            // runOnceATime limits pending idle checks to one; redrawWhenIdle resets it whether or
            // not it invalidates.
            if (mapView.isAnimating && runOnceATime) {
                runOnceATime = false
                mapView.postDelayed({ redrawWhenIdle(mapView, this) }, 1200L)
            }
            // Cached cluster markers are repainted at the current projection without reclustering.
            mClusters.forEach {
                it.marker.draw(canvas, mapView.projection)
            }
        }
    }

    /**
     * Forces the clusters to be recalculated on the next draw.
     */
    fun forceRecalculation() {
        // This takes effect on the next draw in which the map is not animating.
        recalculateClusters = true
    }

    fun getMarkerIcon(
        vehicleType: Int?,
        colorCode: String?,
        registration: String,
        descName: String,
        vehicleName: String,
        isDisplayName: String,
        showInfo: Boolean,
        isChoosen: Boolean,
        bearing: Int
    ): Drawable? {
        // Info or chosen markers get a labelled icon. The isDisplayName parameter, not the
        // property of the same name, picks descName or vehicleName, and registration is used for
        // any other value.
        return if (showInfo || isChoosen) {
            var text = registration
            val resId = vehicleIconResId(vehicleType)
            val newDrawableFrom = ResourcesCompat.getDrawable(mContext.resources, resId, null)
            // If the vehicle-type drawable can't be loaded, the sedan drawable is returned with no
            // label or colour applied.
            if (newDrawableFrom != null) {
                if (isDisplayName == "displayNameDESC") {
                    text = descName;
                } else if (isDisplayName == "displayNameVehicleName") {
                    text = vehicleName
                }
                MarkerIconFactory.createMarkerIcon(
                    newDrawableFrom,
                    ColorCode.getColorByCode(colorCode),
                    bearing,
                    mContext,
                    text,
                    showInfo,
                    isChoosen,
                    64
                )
            } else
                ContextCompat.getDrawable(mContext, R.drawable.ic_vehicle_sedan)
        } else {
            getMarkerIcon(vehicleType, colorCode, bearing)
        }
    }

    private fun getMarkerIcon(
        vehicleType: Int?,
        colourCode: String?,
        bearing: Int
    ): Drawable? {
        val resId = vehicleIconResId(vehicleType)
        val newDrawableFrom = ResourcesCompat.getDrawable(mContext.resources, resId, null)
        // Returns null when the drawable for the vehicle type can't be loaded.
        return newDrawableFrom?.let {
            MarkerIconFactory.createMarkerIconDefault(
                newDrawableFrom,
                ColorCode.getColorByCode(colourCode),
                mContext,
                bearing,
                240
            )
        }
    }

    fun isChoosenMarker(marker: CTMarker?): Boolean {
        // Compares vehicle ids rather than marker identity, so a new marker for the chosen vehicle
        // still matches; the result is false whenever either marker is null.
        return marker != null && mChoosenMarker != null && mChoosenMarker?.vehicle?.id == marker.vehicle?.id
    }

    override fun onTouchEvent(event: MotionEvent, mapView: MapView): Boolean {
        // Every touch event updates the flag: it is true only for ACTION_UP and false during down
        // and move.
        mAllowClustering = event.action == MotionEvent.ACTION_UP
        return super.onTouchEvent(event, mapView)
    }

    fun showDisplayName(isDisplayName: String) {
        this.isDisplayName = isDisplayName
    }

    fun showColors(showColors: Boolean) {
        this.showColors = showColors
    }

    fun showLabels(showLabels: Boolean) {
        this.showLabels = showLabels
    }

    companion object {
        private const val SWIPE_THRESHOLD = 300

        /**
         * Minimum zoom level change that triggers reclustering
         */
        private const val ZOOM_THRESHOLD = 1.0

        /**
         * Requests a reclustering redraw once the map is no longer animating
         */
        private fun redrawWhenIdle(mMapView: MapView, clusterer: AbstractMarkerClusterer) {
            // If the map is still animating nothing is invalidated, but the flag reset below lets
            // the next draw post another check.
            if (!mMapView.isAnimating) {
                // With no saved bounding box yet, or a forced recalculation pending, redraw at
                // once; otherwise redraw only when MapUtils.hasBoundingBoxMovedHalfOfNew holds for
                // the current box against the one saved at the last reclustering.
                if (clusterer.recalculateClusters || clusterer.previousBoundingBox == null) {
                    clusterer.recalculateClusters = true
                    mMapView.invalidate()
                } else if (MapUtils.hasBoundingBoxMovedHalfOfNew(
                        mMapView.boundingBox,
                        clusterer.previousBoundingBox!!
                    )
                ) {
                    clusterer.recalculateClusters = true
                    mMapView.invalidate()
                }
            }
            clusterer.runOnceATime = true
        }
    }
}
