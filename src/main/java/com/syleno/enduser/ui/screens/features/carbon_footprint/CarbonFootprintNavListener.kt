package com.syleno.enduser.ui.screens.features.carbon_footprint

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination

/** Titles the carbon footprint screen's toolbar with the label of the destination shown. */
class CarbonFootprintNavListener(private val activity: CarbonFootprintActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        activity.supportActionBar?.title = destination.label
    }
}
