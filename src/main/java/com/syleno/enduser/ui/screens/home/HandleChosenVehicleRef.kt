/*
 * Exposes HomeFragment.handleChosenVehicle as a function over the fleet unit and optional caller
 * pair.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.data.fleet.FleetUnit

private class HandleChosenVehicleRef(
    private val receiver: HomeFragment
) : (Pair<FleetUnit, HomeEventCaller?>) -> Unit by receiver::handleChosenVehicle
