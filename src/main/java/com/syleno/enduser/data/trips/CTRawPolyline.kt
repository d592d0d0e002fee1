/*
 * Holds a trip route's styling and points and turns them into an osmdroid Polyline whose outline
 * paint is set from those values.
 */
package com.syleno.enduser.data.trips

import android.content.Context
import android.graphics.Paint

import androidx.core.content.ContextCompat

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Polyline

data class CTRawPolyline(
    val strokeCap: Paint.Cap,
    val style: Paint.Style,
    val color: Int,
    val strokeWidth: Float,
    val points: List<GeoPoint>,
) {
    fun getPolyline(ctx: Context): Polyline {
        val out = Polyline(null)
        val paint = out.outlinePaint
        paint.strokeCap = strokeCap
        paint.style = style
        // color is a color resource ID resolved against ctx, not a raw ARGB value.
        paint.color = ContextCompat.getColor(ctx, color)
        paint.strokeWidth = strokeWidth
        out.setPoints(points)
        return out
    }
}
