/*
 * Describes one map item with its display name, optional address and drawable, and its source
 * record.
 */
package com.syleno.enduser.data.map

import android.graphics.drawable.Drawable

data class MapComponent(
    val id: String,
    val name: String,
    var address: String?,
    var drawable: Drawable? = null,
    val type: Int, //0: Geofence
    val geoFenceData: GeoFenceData? = null,
    val poiData: PoiData? = null
)
