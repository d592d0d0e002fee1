package com.syleno.enduser.utils.app

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.DrawableCompat

import com.syleno.enduser.ui.components.views.maps.osm.ColorCode

/** Tints drawables with one of the map's colour codes. */
object ColorTint {

    /**
     * A copy of [drawable] tinted with the colour whose value is [colorCode] (see [ColorCode]) and
     * made [opacityDecimal] opaque (0 to 1).
     */
    fun tintDrawable(drawable: Drawable, colorCode: Double, context: Context, opacityDecimal: Float): Drawable {
        val tinted = DrawableCompat.wrap(drawable.constantState?.newDrawable(context.resources) ?: drawable).mutate()
        DrawableCompat.setTint(tinted, Color.parseColor(ColorCode.getColorByValue(colorCode).code))
        tinted.alpha = (opacityDecimal.coerceIn(0f, 1f) * 255).toInt()
        return tinted
    }
}
