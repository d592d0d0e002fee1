/*
 * Passes a geofence visibility flag unchanged to handleShowGeoFences.
 */
package com.syleno.enduser.ui.screens.home

internal fun HomeFragment.collectShowGeoFences(it: Boolean) {
    handleShowGeoFences(it)
}
