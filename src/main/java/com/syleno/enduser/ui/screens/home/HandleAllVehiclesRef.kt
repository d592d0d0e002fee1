/*
 * Exposes HomeFragment.handleAllVehicles as a function object; each invoke calls that bound
 * method.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.ui.components.views.maps.AllVehicles

internal class HandleAllVehiclesRef(
    private val receiver: HomeFragment
) : (AllVehicles) -> Unit by receiver::handleAllVehicles
