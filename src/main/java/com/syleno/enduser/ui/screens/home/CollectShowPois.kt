/*
 * Passes a POI visibility flag unchanged to handleShowPois.
 */
package com.syleno.enduser.ui.screens.home

internal fun HomeFragment.collectShowPois(it: Boolean) {
    handleShowPois(it)
}
