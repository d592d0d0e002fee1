/*
 * Models a geofence record and converts it into map data. parsePolygon turns the polygon geometry
 * text into osmdroid points, and toMapComponent wraps the fence as a MapComponent with a
 * capitalised name and an oval marker drawable. The drawable is tinted from the colour string and
 * falls back to the app's orange colour when that string cannot be parsed.
 */
package com.syleno.enduser.data.map

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.r3
import org.osmdroid.util.GeoPoint
import java.util.Locale

@Keep
data class GeoFenceData(
    val colour: String,
    val geofence_address: String?,
    val geofence_id: String,
    var geofence_name: String,
    val lat: String,
    val lon: String,
    val the_geom: String?
) {
    private fun generateDrawable(context: Context): Drawable {
        return try {
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // The fill is the fence colour at alpha 127, about half opacity, while the stroke
                // uses the full colour.
                setColor(ColorUtils.setAlphaComponent(Color.parseColor(colour), 127))
                setStroke(I3.a(1f), Color.parseColor(colour))
            }
        } catch (e: IllegalArgumentException) {
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(
                    ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(
                            context,
                            R.color.syleno_orange
                        ),
                        127
                    )
                )
                setStroke(
                    I3.a(1f),
                    ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(
                            context,
                            R.color.syleno_orange
                        ),
                        127
                    )
                )
            }
        }
    }

    fun parsePolygon(): List<GeoPoint>? {
        return try {
            // A null the_geom gives null. Stripping the keywords and parentheses flattens all
            // rings into one list, so "POLYGON((10 20,11 21))" yields GeoPoint(20.0, 10.0) and
            // GeoPoint(21.0, 11.0), with the second number as latitude.
            the_geom?.run {
                replace("MULTIPOLYGON", "")
                    .replace("POLYGON", "")
                    .replace("(", "")
                    .replace(")", "")
                    .split(",")
                    .map { point ->
                        val splitPoint = point.split(" ")
                        GeoPoint(
                            splitPoint.map { it.toDouble() }[1],
                            splitPoint.map { it.toDouble() }[0]
                        )
                    }
            }
        } catch (e: NumberFormatException) {
            // Any unparsable number makes the whole result null rather than a partial list.
            r3.a(e)
            null
        }
    }

    fun toMapComponent(context: Context): MapComponent {
        var name = geofence_name
        if (name.isNotEmpty()) {
            val firstCharDecapitalised =
                if (name[0].isLowerCase()) name[0].toString().uppercase(Locale.getDefault()) else name[0].toString()
            name = firstCharDecapitalised + name.substring(1)
        }
        // Type 0 marks a geofence, and the component keeps a reference back to this record.
        return MapComponent(
            id = geofence_id,
            name = name,
            address = geofence_address,
            drawable = generateDrawable(context),
            geoFenceData = this,
            type = 0
        )
    }
}
