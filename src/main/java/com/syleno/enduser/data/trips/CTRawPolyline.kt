package com.syleno.enduser.data.trips

import android.content.Context
import android.graphics.Paint

import androidx.core.content.ContextCompat

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.n

/**
 * The color field holds a color resource ID, not an ARGB value; it is resolved against a Context.
 */
data class CTRawPolyline(
    val strokeCap: Paint.Cap,
    val style: Paint.Style,
    val color: Int,
    val strokeWidth: Float,
    val points: List<GeoPoint>,
) {
    /**
     * Builds a new overlay on each call; the caller owns the result.
     */
    fun getPolyline(ctx: Context): n {
        val out = n(null)
        out.k = true
        val paint = out.c_2
        paint.strokeCap = strokeCap
        paint.style = style
        // Throws if the color ID does not name a color resource.
        paint.color = ContextCompat.getColor(ctx, color)
        paint.strokeWidth = strokeWidth
        out.b(points)
        return out
    }
}
