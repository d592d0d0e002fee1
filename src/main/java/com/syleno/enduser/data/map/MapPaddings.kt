/*
 * Carries a map view with optional padding for each side and a distance-adjustment flag.
 */
package com.syleno.enduser.data.map

import org.osmdroid.views.MapView

data class MapPaddings(
	val map: MapView?,
	val adjustForDistance: Boolean = true,
	val rightPadding: Float? = null,
	val leftPadding: Float? = null,
	val topPadding: Float? = null,
	val bottomPadding: Float? = null
) {
	/**
	 * Applies verticalPadding to top and bottom and horizontalPadding to left and right.
	 */
	constructor(map: MapView, adjustForDistance: Boolean = true, verticalPadding: Float? = null, horizontalPadding: Float? = null) :
		this(map, adjustForDistance, horizontalPadding, horizontalPadding, verticalPadding, verticalPadding)
}
