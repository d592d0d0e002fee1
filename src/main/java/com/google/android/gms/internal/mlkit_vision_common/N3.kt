package com.google.android.gms.internal.mlkit_vision_common

import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint

/** The app's map area check, which R8 moved here: whether a point lies inside a bounding box. */
object N3 {
    fun a(boundingBox: BoundingBox, point: GeoPoint): Boolean = boundingBox.contains(point)
}
