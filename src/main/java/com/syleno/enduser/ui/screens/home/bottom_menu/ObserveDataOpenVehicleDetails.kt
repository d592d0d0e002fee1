/*
 * Forwards the open-vehicle-details value, null included, unchanged to onOpenVehicleDetails.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

fun BottomMenuDetailsFragment.observeDataOpenVehicleDetails(b: Boolean?) {
        onOpenVehicleDetails(b)
    }
