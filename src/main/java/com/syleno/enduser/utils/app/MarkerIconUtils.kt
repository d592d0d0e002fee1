package com.syleno.enduser.utils.app

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

import kotlin.math.roundToInt

/** Builds the trip replay's vehicle marker: the labelled vehicle icon of [MarkerIconFactory]. */
object MarkerIconUtils {

    /**
     * The vehicle [icon] tinted with [colorCode], about [sizePx] wide and turned to [bearing] (none
     * when null), with [text] on a label under it, dark in [isDarkMode].
     */
    fun createVehicleMarker(
        icon: Drawable,
        colorCode: Double,
        sizePx: Int,
        context: Context,
        text: String,
        isDarkMode: Boolean,
        bearing: Int?
    ): Drawable = MarkerIconFactory.createMarkerIcon(
        icon, colorCode, bearing ?: 0, context, text, showInfo = false, isChosen = false,
        sizeDp = (sizePx / Resources.getSystem().displayMetrics.density).roundToInt(), isDarkMode = isDarkMode
    )
}
