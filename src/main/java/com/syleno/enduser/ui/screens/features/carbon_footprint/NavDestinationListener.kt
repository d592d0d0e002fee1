package com.syleno.enduser.ui.screens.features.carbon_footprint

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination

/**
 * Titles the toolbar of [activity] with the label of each destination shown, when it has one; one
 * [code] a screen (1: the unavailable-service pages).
 */
class NavDestinationListener(private val activity: AppCompatActivity, private val code: Int) :
    NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        destination.label?.let { activity.supportActionBar?.title = it }
    }
}
