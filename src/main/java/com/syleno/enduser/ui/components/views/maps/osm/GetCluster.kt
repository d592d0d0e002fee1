/*
 * Exposes the markers held by an osmdroid StaticCluster through a public items property.
 */
package com.syleno.enduser.ui.components.views.maps.osm

import org.osmdroid.bonuspack.clustering.StaticCluster
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker

class GetCluster(center: GeoPoint) : StaticCluster(center) {

    val items: ArrayList<Marker>
        get() = mItems
}
