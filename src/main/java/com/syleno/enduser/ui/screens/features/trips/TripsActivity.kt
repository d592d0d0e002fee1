/*
 * Hosts the trips screens. It inflates its layout binding and, once created, inflates the trips
 * navigation graph and installs it on the NavHostFragment in the fragment container.
 */
package com.syleno.enduser.ui.screens.features.trips

import android.os.Bundle
import android.view.LayoutInflater
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.ActivityDriverSafetyChallengeBinding
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.fleet.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class TripsActivity : Hilt_TripsActivity() {

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        return ActivityDriverSafetyChallengeBinding.inflate(layoutInflater)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // The cast throws if the container fragment is not a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        val navController = navHostFragment.navController
        val navGraph = navController.navInflater.inflate(R.navigation.nav_graph_trips)
        // The graph is set with no start arguments.
        navController.setGraph(navGraph, null)
    }
    
    override val closeKeyboardOnScroll = false

}
