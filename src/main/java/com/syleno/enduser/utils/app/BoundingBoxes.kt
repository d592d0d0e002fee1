package com.syleno.enduser.utils.app

import com.syleno.enduser.data.map.MapPaddings
import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.syleno.enduser.ui.components.views.maps.adjustForDistance

import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker

/**
 * The box enclosing these points. With [paddings] it is widened by a share of its diagonal when
 * adjustForDistance is set, then by the given pixel paddings on the paddings' map.
 */
fun List<GeoPoint>.pointsBoundingBox(paddings: MapPaddings?): BoundingBox {
    var box = MapUtils.getBoundingBox(this)
    if (paddings == null) return box
    if (paddings.adjustForDistance) {
        val diagonal = GeoPoint(box.latNorth, box.lonWest).distanceToAsDouble(GeoPoint(box.latSouth, box.lonEast))
        box = box.adjustForDistance(diagonal)
    }
    val map = paddings.map ?: return box
    return MapUtils.adjustBoundingBoxWithOffset(
        box,
        map,
        (paddings.leftPadding ?: 0f).toInt(),
        (paddings.topPadding ?: 0f).toInt(),
        (paddings.rightPadding ?: 0f).toInt(),
        (paddings.bottomPadding ?: 0f).toInt()
    )
}

/** The box enclosing these markers' positions; see [pointsBoundingBox]. */
fun List<Marker>.markersBoundingBox(paddings: MapPaddings?): BoundingBox =
    map { it.position }.pointsBoundingBox(paddings)
