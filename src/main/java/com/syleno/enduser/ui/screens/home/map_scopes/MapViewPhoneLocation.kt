/*
 * Shows the phone's own position on an osmdroid map as a round dot that pulses in size.
 * displayPhoneLocation is the only entry point. When the position differs from the marker it
 * placed last, it builds a new marker and an endless ValueAnimator that redraws the dot's bitmap
 * at the animated size on every frame. It then swaps the old marker out of the map's overlays, and
 * the two fields carry that marker and animator between calls.
 */
package com.syleno.enduser.ui.screens.home.map_scopes

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.location.Location

import androidx.core.content.ContextCompat

import com.syleno.fleet.R

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class MapViewPhoneLocation(private val mapView: MapView) {

    companion object {
        /**
         * Base edge of the dot bitmap in pixels; the animation scales it between 50 and 75.
         */
        private const val SIZE_MARKER: Int = 50
        private const val DURATION_ANIMATION = 1000L
    }

    // Last Phone Marker
    private var lastPhoneMarker: Marker? = null
    /**
     * Kept so the next position change can detach and cancel the running pulse before a new one
     * starts.
     */
    private var animator: ValueAnimator? = null

    /**
     * Draws a fresh size×size bitmap: a grey ring whose stroke is centred at radius minus half its
     * width, so its outer edge meets the bitmap edge, and a filled disc that stops at the ring's
     * inner edge. For size 50 the border is 5, the ring is centred at 22.5 and covers 20 to 25,
     * and the fill radius is 20.
     */
    private fun createPulsingDot(size: Int): BitmapDrawable {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val borderWidth: Float = size * 0.1f
        val adjustedCenter: Float = (size / 2f)
        val radius: Float = adjustedCenter

        // Border paint
        val borderPaint = Paint().apply {
            color = ContextCompat.getColor(mapView.context, R.color.dark_grey)
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
        }
        // Fill paint
        val fillPaint = Paint().apply {
            color = ContextCompat.getColor(mapView.context, R.color.info_main)
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        // Draw circle
        canvas.drawCircle(adjustedCenter, adjustedCenter, radius - borderWidth / 2, borderPaint)
        canvas.drawCircle(adjustedCenter, adjustedCenter, radius - borderWidth, fillPaint)
        return BitmapDrawable(mapView.context.resources, bitmap)
    }

    /**
     * Rebuilds the marker only when there is no previous marker or either coordinate changed; an
     * identical fix only makes sure the existing marker is still among the overlays.
     */
    fun displayPhoneLocation(location: Location) {
        val lastLat = lastPhoneMarker?.position?.latitude
        val lastLon = lastPhoneMarker?.position?.longitude
        if (lastLat == null || lastLat != location.latitude || lastLon == null || lastLon != location.longitude) {
            // Listeners are removed before cancelling so the old animation stops redrawing the old
            // marker's icon.
            animator?.removeAllUpdateListeners()
            animator?.cancel()

            val geoPoint = GeoPoint(location.latitude, location.longitude)
            val marker = Marker(mapView)
            marker.position = geoPoint
            marker.setAnchor(0.5f, 0.5f)
            // Returning true consumes taps, so tapping the dot has no further effect.
            marker.setOnMarkerClickListener { _, _ -> true }
            marker.icon = createPulsingDot(SIZE_MARKER)

            // Runs from 1 to 1.5 and back to 1 over one second, then reverses, without end; at a
            // value of 1.25 the dot is redrawn at (50 × 1.25).toInt() = 62 pixels.
            animator = ValueAnimator.ofFloat(1f, 1.5f, 1f).apply {
                duration = DURATION_ANIMATION
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                addUpdateListener { animation ->
                    val scale =
                        (SIZE_MARKER * (animation.animatedValue as Float)).toInt()
                    marker.icon = createPulsingDot(scale)
                    mapView.invalidate()
                }
            }

            animator?.start()
            // The previous marker leaves the overlays only after its replacement is built; its
            // animator was already cancelled above.
            lastPhoneMarker?.let { mapView.overlays.remove(it) }
            lastPhoneMarker = marker
        }

        // Also re-adds the marker when the overlay list was emptied elsewhere while the position
        // stayed the same.
        if (!mapView.overlays.contains(lastPhoneMarker)) {
            mapView.overlays.add(lastPhoneMarker)
            mapView.invalidate()
        }
    }
}
