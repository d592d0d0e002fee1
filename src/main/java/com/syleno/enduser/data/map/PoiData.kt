/*
 * Turns one point of interest, held as strings, into osmdroid map visuals. generateDrawable builds
 * a tinted pin icon, optionally placed in the lower part of a larger canvas that also receives the
 * name. generateMarker places a Marker at the parsed coordinates using an icon the caller
 * supplies. toMapComponent capitalises the name and bundles it with an unlabelled icon into a
 * MapComponent. The methods share only the immutable properties, so they can be called in any
 * order.
 */
package com.syleno.enduser.data.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.android.gms.internal.mlkit_vision_common.t3
import com.google.android.gms.internal.mlkit_vision_common.v3

import java.util.Locale

import kotlin.math.roundToInt

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Side length in pixels of the square pin bitmap.
 */
private const val MARKER_ICON_SIZE = 80
/**
 * Size in pixels of the labelled marker canvas. Because it is taller than wide, its width of 160
 * drives the layout below.
 */
private const val MARKER_WIDTH = 160
private const val MARKER_HEIGHT = 180

@Keep
data class PoiData(
    val colour: String,
    val lat: String,
    val lon: String,
    val name: String,
    val poi_address: String,
    val poi_id: String
) {

    /**
     * Generate a drawable for use in map marker
     * @param ctx Context object
     * @param showLabel if true, the name is drawn onto the marker together with the POI drawable
     * @return Drawable
     */
    fun generateDrawable(
        ctx: Context,
        showLabel: Boolean = false
    ): Drawable? {

        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        // The catch below then returns the tinted ic_place drawable instead of failing.
        return try {
            val drawable = t3.a(ctx, R.drawable.ic_place)
            // A null result from t3.a makes the method return null rather than the fallback
            // drawable.
            if (drawable != null) {
                val paint = Paint()
                val scaledBitmap =
                    Bitmap.createScaledBitmap(
                        drawable,
                        MARKER_ICON_SIZE,
                        MARKER_ICON_SIZE,
                        true
                    )
                val scaledCanvas = Canvas(scaledBitmap)
                // A blank colour falls back to the brand orange. SRC_IN keeps the icon's alpha
                // shape and replaces its colour with the filter colour.
                if (colour.isBlank()) {
                    paint.colorFilter =
                        PorterDuffColorFilter(
                            ContextCompat.getColor(ctx, R.color.syleno_orange),
                            PorterDuff.Mode.SRC_IN
                        )
                } else {
                    paint.colorFilter =
                        PorterDuffColorFilter(
                            Color.parseColor(colour),
                            PorterDuff.Mode.SRC_IN
                        )
                }
                scaledCanvas.drawBitmap(scaledBitmap, 0f, 0f, paint)
                val bitmapDrawable: Drawable = BitmapDrawable(ctx.resources, scaledBitmap)

                if (showLabel) {
                    val markerBitmap =
                        Bitmap.createBitmap(
                            MARKER_WIDTH,
                            MARKER_HEIGHT,
                            Bitmap.Config.ARGB_8888
                        )
                    val markerCanvas = Canvas(markerBitmap)

                    // With the 160×180 canvas, width is the shorter side, so dimension = 80.
                    val dimension = if (markerCanvas.width > markerCanvas.height) {
                        markerCanvas.height / 2
                    } else {
                        markerCanvas.width / 2
                    }

                    // percentage is 10, so margin = 10, iconWidth = 40 and top = 50. top is used
                    // only to compute textSpace below.
                    val percentage = (20f / 2.0f)
                    val iconWidth = dimension / 2
                    val margin = percentage.roundToInt()
                    val top = iconWidth + margin

                    // The same paint is passed here, still carrying the colour filter set above,
                    // along with the name, the blue colour, 9 × display density and the dp_17
                    // dimension in pixels.
                    v3.a(
                        markerCanvas,
                        paint,
                        name,
                        ContextCompat.getColor(ctx, R.color.syleno_blue),
                        ctx.resources.displayMetrics.density * 9,
                        ctx.resources.getDimensionPixelSize(R.dimen.dp_17)
                    )

                    // fit the icon into its area with padding, keeping its aspect ratio
                    val padding = 0.2
                    // iconPlace = 160 − 80/4 = 140 pixels, the square area the icon is fitted
                    // into. textSpace = 50 − 50/4 = 38 using integer division, and it becomes the
                    // vertical offset of that area.
                    val iconPlace = (MARKER_WIDTH - dimension / 4).toDouble()
                    val textSpace = top - top / 4
                    val aspectRatio = bitmapDrawable.intrinsicHeight.toFloat() / bitmapDrawable.intrinsicWidth.toFloat()
                    val aspectRatio2 = bitmapDrawable.intrinsicWidth.toFloat() / bitmapDrawable.intrinsicHeight.toFloat()
                    // A padding of 0.2 on each side leaves 60% of the area: 140 − 56 = 84. The
                    // longer intrinsic side gets this length and the other side is scaled by the
                    // aspect ratio. The square 80×80 bitmap takes the else branch and stays 84×84.
                    var drawableWidth = iconPlace - padding * iconPlace * 2
                    val drawableHeight: Double
                    if (bitmapDrawable.intrinsicWidth > bitmapDrawable.intrinsicHeight) {
                        drawableHeight = aspectRatio * drawableWidth
                    } else {
                        drawableHeight = drawableWidth
                        drawableWidth = aspectRatio2 * drawableWidth
                    }
                    // Centres the icon in iconPlace, then shifts it 10 px right and textSpace
                    // down. For 84×84, nLeft = nTop = 28, giving bounds (38, 66, 122, 150), which
                    // lie inside the 160×180 canvas.
                    val nLeft = (iconPlace - drawableWidth) / 2
                    val nTop = (iconPlace - drawableHeight) / 2
                    bitmapDrawable.bounds =
                        Rect(
                            (nLeft + 10).toInt(),
                            (nTop + textSpace).toInt(),
                            (nLeft + drawableWidth + 10).toInt(),
                            (nTop + drawableHeight + textSpace).toInt()
                        )
                    bitmapDrawable.draw(markerCanvas)
                    // The labelled result is a new drawable wrapping markerBitmap. Without a
                    // label, the 80×80 tinted icon is returned directly.
                    BitmapDrawable(ctx.resources, markerBitmap)
                } else {
                    bitmapDrawable
                }
            } else {
                null
            }
        } catch (ex: IllegalArgumentException) {
            // This fallback ignores showLabel and is not scaled to MARKER_ICON_SIZE.
            ContextCompat.getDrawable(ctx, R.drawable.ic_place)?.apply {
                DrawableCompat.setTint(
                    this,
                    ContextCompat.getColor(ctx, R.color.syleno_orange)
                )
            }
        }
    }

    /**
     * Generate marker with given drawable object
     * @param mapView MapView object
     * @param drawable Drawable object
     * @return Marker object
     */
    fun generateMarker(
        mapView: MapView,
        drawable: Drawable?
    ): Marker? {
        // Any IllegalArgumentException is passed to r3.a, and null is returned instead of a
        // marker.
        return try {
            Marker(mapView).apply {
                // Unparseable or empty lat/lon strings become 0.0, so such a POI is placed at 0,0
                // rather than rejected.
                position = GeoPoint(lat.toDoubleOrNull() ?: 0.0, lon.toDoubleOrNull() ?: 0.0)
                title = name
                id = poi_id
                icon = drawable
                // The icon is centred horizontally, with its bottom edge on the coordinate.
                setAnchor(
                    Marker.ANCHOR_CENTER,
                    Marker.ANCHOR_BOTTOM
                )
            }
        } catch (ex: IllegalArgumentException) {
            r3.a(ex)
            null
        }
    }

    fun toMapComponent(
        context: Context
    ): MapComponent {
        val id = poi_id
        // Only the first character is title-cased, and only if it is lower case: "cafe bar"
        // becomes "Cafe bar". An empty name is kept as it is, which avoids reading name[0] on an
        // empty string.
        val title = if (name.isNotEmpty()) {
            val firstLetter = name[0]
            "${if (firstLetter.isLowerCase()) firstLetter.titlecase(Locale.getDefault()) else firstLetter}${
                name.substring(
                    1
                )
            }"
        } else name
        val address = poi_address
        // Uses the unlabelled icon and type 1, and keeps a reference to this POI in the component.
        val image = generateDrawable(context)
        return MapComponent(
            id = id, name = title, address = address, drawable = image, type = 1, poiData = this
        )
    }
}
