package com.syleno.enduser.ui.components.views.maps.osm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.ui.components.views.maps.MapConstants
import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.syleno.enduser.ui.components.views.maps.MapViewSyleno
import com.syleno.enduser.ui.components.views.maps.osm.markerclusterer.AbstractMarkerClusterer
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.N3
import com.google.android.gms.internal.mlkit_vision_common.r3
import java.util.Random
import kotlin.math.sqrt
import org.osmdroid.bonuspack.clustering.StaticCluster
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class RadiusMarkerClusterer(mContext: Context) : AbstractMarkerClusterer(mContext) {

    /**
     * Working copy of the on-screen markers for one clustering pass. createCluster removes each
     * marker it places, so the loop in clusterer ends once this list is empty.
     */
    private var mClonedMarkers = ArrayList<Marker>()

    private val mIconSizeInDip: Int = 96
    private val mRingThickness: Int = 12
    private val COLOR_GREY = "#666666"

    private var mRingThicknessInPix: Int = I3.b(mRingThickness)
    /**
     * These three copy the inherited flags once, when the object is built. The drawing code below
     * reads showColors, isDisplayName and showLabels directly, so later changes to those flags
     * still reach rendering.
     */
    private var mShouldShowColors = showColors
    private var mShouldDisplayName = isDisplayName
    private var mShouldShowLabel = showLabels
    /**
     * Clustering radius in screen pixels. createCluster overwrites it from the zoom level on every
     * call.
     */
    var mRadiusInPixels: Int = 200
    /**
     * Stays 0.0 until convertRadiusToMeters runs at the start of clusterer. Until then the
     * distance test in createCluster only groups markers at identical positions.
     */
    var mRadiusInMeters: Double = 0.0
    /**
     * Anchor for cluster markers; 0.5/0.5 puts the icon centre on the geographic point.
     */
    var mAnchorU = 0.5f
    var mAnchorV = 0.5f
    /**
     * Fractions of the icon size where the count text is centred horizontally and vertically.
     */
    var mTextAnchorU = 0.5f
    var mTextAnchorV = 0.5f
    internal var random: Random = Random()
    var textPaint: Paint = Paint()

    private var mIconSizeInPix: Int = I3.b(mIconSizeInDip)

    init {
        textPaint.color = Color.BLACK
        // Text size is 5 dp converted to pixels with the screen density.
        textPaint.textSize = 5 * mContext.resources.displayMetrics.density
        textPaint.isFakeBoldText = true
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true

        // The drawable must be a BitmapDrawable, or the cast throws during construction.
        // buildClusterMarker later takes its bitmap config from mClusterIcon.
        val clusterDrawable = ContextCompat.getDrawable(mContext, R.drawable.marker_cluster)
        setIcon((clusterDrawable as BitmapDrawable).bitmap)
    }

    /**
     * Set the maximum radius in pixels to cluster 2 markers in one.
     */
    private fun setRadius(radius: Int) {
        mRadiusInPixels = radius
    }

    /**
     * Turns mRadiusInPixels into ground distance by dividing the map's diagonal in meters by its
     * diagonal in pixels.
     */
    private fun convertRadiusToMeters(mapView: MapView) {
        // Calculate the radius in meters based on current map view size.
        val rect = mapView.getIntrinsicScreenRect(null)
        val mapWidthInPixel = rect.right - rect.left
        val mapHeightInPixel = rect.bottom - rect.top
        val boundingBox = mapView.boundingBox

        // get the real distance of the diagonal
        val diagonalInMeter =
            GeoPoint(
                boundingBox.latNorth,
                boundingBox.lonWest
            ).distanceToAsDouble(GeoPoint(boundingBox.latSouth, boundingBox.lonEast))
        // The ratio is meters per pixel. For example, a 5000 m diagonal over a 500 x 1200 px
        // screen (a 1300 px diagonal) gives about 3.85 m/px, so 200 px becomes about 769 m.
        val pixelPerMeter =
            diagonalInMeter / sqrt((mapWidthInPixel * mapWidthInPixel + mapHeightInPixel * mapHeightInPixel).toDouble())
        mRadiusInMeters = mRadiusInPixels * pixelPerMeter
    }

    /**
     * Builds one cluster around the seed m. It pulls in every CTMarker within mRadiusInMeters of m
     * and removes those markers from mClonedMarkers.
     */
    private fun createCluster(m: Marker, mapView: MapView): StaticCluster {
        val cluster = GetCluster(m.position)
        cluster.add(m)
        cluster.setMarker(m)
        mClonedMarkers.remove(m)
        // The radius depends on zoom. Up to zoom 5 it is 200 px, above 21 it is 0, and otherwise
        // it is 300 minus eight times the zoom (zoom 10 gives 220 px, zoom 15 gives 180 px).
        // mRadiusInMeters was computed in clusterer from the value held before this call, so a new
        // value only takes effect on the next pass.
        if (mapView.zoomLevelDouble <= 5) {
            setRadius(200)
        } else if (mapView.zoomLevelDouble > 21.0) {
            setRadius(0)
        } else {
            var newRadius = 300 - (mapView.zoomLevelDouble * 8).toInt()
            if (newRadius <= 0)
                newRadius = 0
            setRadius(newRadius)
        }
        // A chosen marker is never grouped. As a seed it forms a cluster of one, and as a
        // neighbour it is skipped below, so renderer always finds it alone.
        if (m is CTMarker && isChoosenMarker(m))
            return cluster
        val it = mClonedMarkers.iterator()
        while (it.hasNext()) {
            val neighbour = it.next()
            // Neighbours that are not CTMarker stay in the list and later become seeds of their
            // own clusters.
            if (neighbour is CTMarker) {
                if (isChoosenMarker(neighbour)) {
                    continue
                } else {
                    val neighborPosition = neighbour.position
                    // Distance is measured from the seed, not from the growing cluster, so each
                    // cluster covers a circle of mRadiusInMeters around its seed.
                    val distance = m.position.distanceToAsDouble(neighborPosition)
                    if (distance <= mRadiusInMeters) {
                        cluster.add(neighbour)
                        // Removing through the iterator lets the list shrink while it is being
                        // scanned without a ConcurrentModificationException.
                        it.remove()
                    }
                }
            } else {
                continue
            }
        }
        return cluster
    }

    /**
     * Chooses the next seed. With fewer than four markers it returns the first one. Otherwise it
     * sorts a copy by latitude and picks a low-quartile entry: 8 markers give index 2, and 9 give
     * index 3. The result is always an element of the input, which createCluster needs in order to
     * remove it.
     */
    private fun getLatitudeMedian(markers: ArrayList<Marker>): Marker {
        if (markers.size < 4)
            return markers.first()

        // Sorting a copy leaves the order of mClonedMarkers untouched for the iteration in
        // createCluster.
        val sortedMarkers = markers.toMutableList()

        if (sortedMarkers.size > 1)
            sortedMarkers.sortBy { marker -> marker.position.latitude }

        val result = if (markers.size % 4 == 0) {
            sortedMarkers[markers.size / 4]
        } else {
            sortedMarkers[markers.size / 4 + 1]
        }

        return result
    }

    /**
     * Runs one clustering pass. It refreshes the meter radius, keeps only the markers for which
     * N3.a accepts the current bounding box and position, then seeds and grows clusters until
     * every kept marker belongs to one.
     */
    override fun clusterer(mapView: MapView): ArrayList<StaticCluster> {
        val clusters = ArrayList<StaticCluster>()
        convertRadiusToMeters(mapView)
        mClonedMarkers = ArrayList(mItems.asSequence().filter { marker ->
            val boundingBox: BoundingBox = mapView.boundingBox
            val markerPosition = marker.position
            N3.a(boundingBox, markerPosition)
        }.toList())
        // Each createCluster call removes at least its seed, so this loop always terminates.
        while (mClonedMarkers.isNotEmpty()) {
            clusters.add(createCluster(getLatitudeMedian(mClonedMarkers), mapView))
        }
        return clusters
    }

    /**
     * Returns the digit count of the cluster size, e.g. "7" gives 1 and "123" gives 3. Non-numeric
     * text would throw, but callers pass the cluster size as text.
     */
    private fun calculateCircleWidth(mCount: String): Int {
        return mCount.toInt().toString().length
    }

    /**
     * A fresh Paint is made on every call, so colour changes made by the drawing methods never
     * carry over. It is a grey stroke of mRingThicknessInPix width with flat ends.
     */
    private fun getBasePaint(): Paint {
        val paint = Paint()
        paint.color = Color.parseColor(COLOR_GREY)
        paint.strokeWidth = mRingThicknessInPix.toFloat()
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.BUTT
        paint.style = Paint.Style.STROKE
        return paint
    }

    /**
     * Draws the status ring in layers: a grey full ring, a green share for ignition-on, an amber
     * share after it for idle, then a white inner disc with the count on top. Each layer covers
     * the ones drawn before it.
     */
    private fun drawIgnitionStatus(
        countOnIgnition: Int,
        enginIdle: Int,
        cluster: StaticCluster,
        iconCanvas: Canvas,
        m: Marker,
        mapView: MapView,
        finalIcon: Bitmap,
        text: String
    ) {
        // Shares become degrees. In a cluster of 10 with 4 on and 2 idle, green sweeps 0 to 144
        // degrees, amber sweeps 144 to 216, and grey shows for the rest.
        val enginOn = countOnIgnition * 1.0f / cluster.size * 360
        val enginIdle = enginIdle * 1.0f / cluster.size * 360
        val paint: Paint = getBasePaint()
        val arcRect = RectF()
        // More digits shrink the divisor and widen the circle. With a 288 px icon, one digit gives
        // 36 px and three digits give 48 px.
        val circleWidth = mIconSizeInPix / (9 - calculateCircleWidth(text))
        arcRect.set(
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth
        )
        iconCanvas.drawArc(arcRect, 0f, 360f, true, paint)
        paint.color = Color.rgb(34, 139, 34)
        arcRect.set(
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth
        )
        iconCanvas.drawArc(arcRect, 0f, enginOn, false, paint)
        arcRect.set(
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth
        )
        paint.color = Color.parseColor("#FFBD4D")
        iconCanvas.drawArc(arcRect, enginOn, enginIdle, false, paint)
        val paint2 = Paint()
        paint2.color = Color.WHITE
        arcRect.set(
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth
        )
        // paint2 has the default fill style, so this fills the inner disc white. The outer half of
        // the stroked rings straddles the edge and stays visible as the coloured band.
        iconCanvas.drawArc(arcRect, 0f, 360f, false, paint2)
        // ascent is negative and larger in size than descent, so subtracting half their sum moves
        // the baseline down and centres the text vertically on the anchor.
        val textHeight = textPaint.descent() + textPaint.ascent()
        iconCanvas.drawText(
            text,
            mTextAnchorU * mIconSizeInPix,
            mTextAnchorV * mIconSizeInPix - (textHeight / 2).toInt(),
            textPaint
        )
        m.setIcon(BitmapDrawable(mapView.context.resources, finalIcon))
    }

    /**
     * Uses the same ring layout as drawIgnitionStatus, but with one slice per distinct status
     * value, coloured by ColorCode.getColorByValue.
     */
    private fun drawLabelStatus(
        map: Map<Double, Int>,
        cluster: StaticCluster,
        iconCanvas: Canvas,
        m: Marker,
        mapView: MapView,
        finalIcon: Bitmap,
        text: String
    ) {
        val paint: Paint = getBasePaint()
        val arcRect = RectF()
        val circleWidth = mIconSizeInPix / (9 - calculateCircleWidth(text))
        arcRect.set(
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth
        )
        iconCanvas.drawArc(arcRect, 0f, 360f, true, paint)

        var accumlationValue = 0f
        // Slices follow the HashMap's iteration order, each starting where the previous one ended.
        // The counts sum to the cluster size, so the slices close at 360 degrees; for example,
        // {2.0:3, 5.0:1} in a cluster of 4 gives 270 and 90 degrees.
        for (value in map.keys) {
            val sweepAngle = map[value]!! * 1.0f / cluster.size * 360
            paint.color = Color.parseColor(ColorCode.getColorByValue(value).code)
            arcRect.set(
                (mIconSizeInPix / 2).toFloat() - circleWidth,
                (mIconSizeInPix / 2).toFloat() - circleWidth,
                (mIconSizeInPix / 2).toFloat() + circleWidth,
                (mIconSizeInPix / 2).toFloat() + circleWidth
            )
            iconCanvas.drawArc(arcRect, accumlationValue, sweepAngle, false, paint)
            accumlationValue += sweepAngle
        }
        arcRect.set(
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth
        )
        val paint2 = Paint()
        paint2.color = Color.WHITE
        arcRect.set(
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() - circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth,
            (mIconSizeInPix / 2).toFloat() + circleWidth
        )
        iconCanvas.drawArc(arcRect, 0f, 360f, false, paint2)

        val textHeight = textPaint.descent() + textPaint.ascent()

        // finalIcon is mIconSizeInPix square, so the text lands where drawIgnitionStatus puts it.
        iconCanvas.drawText(
            text,
            mTextAnchorU * finalIcon.width,
            mTextAnchorV * finalIcon.height - (textHeight / 2).toInt(),
            textPaint
        )

        m.setIcon(BitmapDrawable(mapView.context.resources, finalIcon))
    }


    /**
     * Creates the map marker for a multi-marker cluster, drawing its icon onto a fresh square
     * bitmap and giving it no info window. Any exception is passed to r3.a and the marker is still
     * returned, possibly without the drawn icon or the click listener.
     */
    override fun buildClusterMarker(cluster: StaticCluster, mapView: MapView): Marker {
        val m = Marker(mapView)
        m.position = cluster.position
        m.infoWindow = null
        m.setAnchor(mAnchorU, mAnchorV)
        try {
            val iconWidth = mIconSizeInPix
            val iconHeight = mIconSizeInPix
            // The !! throws if the cluster icon has no config; the catch below handles it.
            val finalIcon = Bitmap.createBitmap(iconWidth, iconHeight, mClusterIcon.config!!)
            val iconCanvas = Canvas(finalIcon)
            val text = "" + cluster.size
            // Only GetCluster instances get the status ring; other cluster types keep the marker's
            // default icon.
            if (cluster is GetCluster) {
                var countOnIgnition = 0
                var enginIdle = 0
                // number of markers per position X value
                val mapValues = HashMap<Double, Int>()
                for (item in (cluster as GetCluster).items) {
                    // The altitude of each item's position carries the status value. 2.0 counts as
                    // ignition on and 3.0 as idle, and every value is tallied in mapValues for the
                    // coloured mode.
                    val ignition = item.position.altitude
                    if (mapValues.containsKey(ignition)) {
                        mapValues[ignition] = mapValues[ignition]!!.plus(1)
                    } else {
                        mapValues[ignition] = 1
                    }

                    if (ignition == 2.0)
                        countOnIgnition++
                    else if (ignition == 3.0)
                        ++enginIdle
                }

                if (showColors) {
                    drawLabelStatus(mapValues, cluster, iconCanvas, m, mapView, finalIcon, text)
                } else {
                    drawIgnitionStatus(
                        countOnIgnition, enginIdle, cluster, iconCanvas, m,
                        mapView, finalIcon, text
                    )
                }
            }
            // On tap, if more than one position is valid, the map zooms to fit them all with extra
            // offsets. Otherwise it centres on the marker and zooms in one STEP_ZOOM step, capped
            // at the map's maximum zoom.
            m.setOnMarkerClickListener { marker, view ->
                val points: MutableList<GeoPoint> = ArrayList()
                for (i in 0 until cluster.size) {
                    if (MapUtils.isValidGeoCoordination(cluster.getItem(i).position)) {
                        val geoPoint = cluster.getItem(i).position
                        points.add(geoPoint)
                    }
                }

                if (points.size > 1) {
                    val boundingBox: BoundingBox = BoundingBox.fromGeoPoints(points)
                    // The view change is animated, with a 60 px border around the adjusted box.
                    view.zoomToBoundingBox(
                        MapUtils.adjustBoundingBoxWithOffset(boundingBox, view, 0, 100, 0, 150),
                        true,
                        60
                    )
                } else {
                    val currentZoom = view.zoomLevelDouble
                    var newZoom = currentZoom + MapConstants.Zoom.STEP_ZOOM.level

                    if (newZoom > view.maxZoomLevel.toDouble())
                        newZoom = view.maxZoomLevel.toDouble()

                    (view.controller as MapController).setCenter(marker.position)
                    (view.controller as MapController).zoomTo(newZoom, null)
                }

                // Returning false reports the tap as not consumed.
                false
            }
        } catch (e: Exception) {
            r3.a(e)
        }
        return m
    }

    /**
     * Picks each cluster's icon, building a cluster marker for groups and a vehicle icon for
     * single or chosen markers, then draws it. Drawing follows list order, so later clusters paint
     * over earlier ones.
     */
    override fun renderer(clusters: ArrayList<StaticCluster>, canvas: Canvas, mapView: MapView) {
        for (cluster in clusters) {
            val item = cluster.getItem(0)
            val choosenMarker = if (item is CTMarker) isChoosenMarker(item) else false
            // The chosen marker is always drawn as a single vehicle icon.
            if (cluster.size != 1 && !choosenMarker) {
                cluster.setMarker(buildClusterMarker(cluster, mapView))
            } else {
                try {
                    // The cast throws for items that are not CTMarker. The exception is caught,
                    // and the item is still set and drawn with whatever icon it already had.
                    item as CTMarker
                    val vehicle: FleetUnit = item.vehicle
                    // A missing vehicle type defaults to 3, and a missing bearing defaults to 0.
                    val vehicleType = vehicle.out_vehicle_type ?: 3
                    val stateColor = vehicle.getStateColor(mContext)
                    val title = item.title ?: ""
                    val desc = item.desc
                    val vehicleName = vehicle.vehicle_name ?: ""
                    val displayName = isDisplayName
                    val showLabels = this.showLabels
                    val bearing = vehicle.bearing ?: 0
                    item.setIcon(
                        getMarkerIcon(
                            vehicleType, stateColor, title, desc, vehicleName, displayName, showLabels,
                            choosenMarker, bearing
                        )
                    )
                    // Centres the vehicle icon on its position.
                    item.setAnchor(0.5f, 0.5f)
                } catch (e: Exception) {
                    r3.a(e)
                }
                cluster.setMarker(item)
            }
            cluster.marker.draw(canvas, mapView.projection)
        }
    }


    fun testOne(marker: CTMarker, mapView: MapViewSyleno) {
    }

}
