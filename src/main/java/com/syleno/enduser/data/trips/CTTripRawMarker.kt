/*
 * Describes one trip marker for osmdroid: getMapMarker builds a centered, optionally rotated
 * Marker from the icon resource and point, and getTime parses the point's timestamp into a
 * LocalDateTime.
 */
package com.syleno.enduser.data.trips

import android.content.res.Resources

import androidx.core.content.res.ResourcesCompat

import com.syleno.enduser.data.map.CTGeoPoint
import com.google.android.gms.internal.mlkit_vision_common.r3

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

data class CTTripRawMarker(
    val id: String? = null,
    val icon: Int,
    val ctGeoPoint: CTGeoPoint,
    val rotation: Float? = null,
    val odometer: Long? = null,
    val ignition: Int? = null,
    val rpm: Int? = null,
) {
    fun getMapMarker(
        map: MapView,
        res: Resources,
    ): Marker {
        val out = Marker(map)
        out.setId(id)
        out.icon = ResourcesCompat.getDrawable(res, icon, null)
        rotation?.let { out.setRotation(it) }
        out.position = ctGeoPoint.geoPoint
        // Centering the anchor keeps the icon on the point and makes rotation turn it about its
        // middle.
        out.setAnchor(0.5f, 0.5f)
        return out
    }

    fun getTime(): LocalDateTime? =
        ctGeoPoint.timestamp?.let {
            try {
                // Expects a space between date and time and a trailing offset such as Z, which is
                // dropped rather than applied; a missing or malformed timestamp yields null.
                LocalDateTime.parse(
                    it,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd' 'HH:mm:ssX"),
                )
            } catch (e: DateTimeParseException) {
                r3.a(e)
                null
            }
        }
}
