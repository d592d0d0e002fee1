/*
 * Exposes HomeFragment.handleMapTiles as a function object; each map type passed is forwarded
 * there.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.ui.components.views.maps.MapConstants

internal class HandleMapTilesRef(
    private val receiver: HomeFragment
) : (MapConstants.MapType) -> Unit by receiver::handleMapTiles
