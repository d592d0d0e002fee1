package com.syleno.enduser.ui.components.views.maps

import com.google.android.gms.internal.mlkit_vision_barcode.y7
import com.google.android.gms.internal.mlkit_vision_common.r3
import kotlin.math.PI
import kotlin.math.cos
import org.osmdroid.util.BoundingBox
import org.osmdroid.views.MapView

/**
 * Expands the bounding box by a share of the given distance (in metres).
 * The share gets smaller as the distance grows.
 */
fun BoundingBox.adjustForDistance(
    distance: Double,
    paddingNorth: Double = 0.0,
    paddingSouth: Double = 0.0
): BoundingBox {
    // Degrees per metre (about 111.32 km per degree)
    val idk = 1 / 111.31949079327356 / 1000
    // Ranges share their edges, so the first matching branch wins: exactly 1000 m gets 0.4, not
    // 0.3. Negative or NaN distances fall to 0.05.
    val scaleDistance = when (distance) {
        in 0.0..1000.0 -> 0.4
        in 1000.0..10000.0 -> 0.3
        in 10000.0..100000.0 -> 0.2
        in 100000.0..1000000.0 -> 0.1
        else -> 0.05
    }

    // Example: 5000 m gives 0.3 * 5000 = 1500 m of padding, about 0.0135 degrees of latitude.
    val padding = scaleDistance * distance * idk

    // A degree of longitude shrinks by cos(latitude), so the same metres need more degrees away
    // from the equator. Near the poles the cosine nears zero and the padding grows without bound.
    val lonWestPadded = lonWest - padding / cos(latNorth * (PI / 180))
    val lonEastPadded = padding / cos(PI / 180 * latSouth) + lonEast
    return BoundingBox(
        y7.b(padding + paddingNorth + latNorth),
        y7.a(lonEastPadded),
        y7.b(latSouth - (padding + paddingSouth)),
        y7.a(lonWestPadded)
    )
}

/**
 * Never throws: an out-of-range edge or any exception yields the whole-world box instead.
 */
fun checkValidBoundingBoxWithTileSystem(north: Double, east: Double, south: Double, west: Double): BoundingBox {
    return try {
        val tileSystem = MapView.getTileSystem()

        // Latitudes and longitudes must lie within the tile system's limits
        if (north >= tileSystem.getMinLatitude() && north <= tileSystem.getMaxLatitude()
            && south >= tileSystem.getMinLatitude() && south <= tileSystem.getMaxLatitude()
            && west >= tileSystem.getMinLongitude() && west <= tileSystem.getMaxLongitude()
            && east >= tileSystem.getMinLongitude() && east <= tileSystem.getMaxLongitude()
        ) {
            // Order is north, east, south, west, matching the osmdroid constructor.
            BoundingBox(north, east, south, west)
        } else {
            r3.a(Throwable("the BoundingBox is not valid"))

            // Fall back to the whole world
            defaultBoundingBox()
        }
    } catch (e: java.lang.Exception) {
        r3.a(e)

        // Fall back to the whole world
        defaultBoundingBox()
    }
}

private fun defaultBoundingBox(): BoundingBox {
    // BoundingBox spanning the entire globe
    return BoundingBox(
        MapView.getTileSystem().getMaxLatitude(),
        MapView.getTileSystem().getMaxLongitude(),
        MapView.getTileSystem().getMinLatitude(),
        MapView.getTileSystem().getMinLongitude()
    )
}
