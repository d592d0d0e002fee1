/*
 * Hosts the trips navigation graph in the fragment_container NavHostFragment, but opens it at the
 * logbook start page rather than at the graph's own start destination.
 */
package com.syleno.enduser.ui.screens.features.how_to

import android.os.Bundle
import android.view.LayoutInflater
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.ActivityDriverSafetyChallengeBinding
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.fleet.R
import dagger.hilt.android.AndroidEntryPoint

/** The logbook guide of the how-to list: the trips graph, from its logbook start page. */
@AndroidEntryPoint(BaseActivity::class)
class LogbookActivity : Hilt_LogbookActivity() {

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding =
        ActivityDriverSafetyChallengeBinding.inflate(layoutInflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        val navController = (supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment).navController
        val navGraph = navController.navInflater.inflate(R.navigation.nav_graph_trips)
        // The graph is inflated by hand so that its start can be changed before setGraph; setGraph
        // opens whatever start destination the graph has at that moment.
        navGraph.setStartDestination(R.id.getStartLogBookFragment)
        navController.setGraph(navGraph, null)
    }
}
