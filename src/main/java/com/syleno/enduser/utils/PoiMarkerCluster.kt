package com.syleno.enduser.utils

import android.content.Context

import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer

/** Groups the points-of-interest markers on the map by radius, each group shown with its count. */
class PoiMarkerCluster(context: Context) : RadiusMarkerClusterer(context)
