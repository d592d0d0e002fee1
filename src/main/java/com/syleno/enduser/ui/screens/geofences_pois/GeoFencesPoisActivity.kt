/*
 * Hosts the geofence and PoI navigation graph and can open straight onto the details screen when
 * launched with a serialized map component. When that extra is present, onCreate moves the graph's
 * start to geoFencePoiDetailsFragment. onCreated then parses the JSON and emits the component on
 * mapComponentFlow, which titles the toolbar here and, through the details fragment's observer,
 * focuses the map. Back goes up the graph or finishes the activity.
 */
package com.syleno.enduser.ui.screens.geofences_pois

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.data.map.PoiData
import com.syleno.enduser.databinding.GeoFencesPoisBinding
import com.syleno.enduser.extension.findNavController
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.data.map.MapComponent
import com.syleno.fleet.R
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class GeoFencesPoisActivity : Hilt_GeoFencesPoisActivity() {

    private val viewModelLazy = viewModels<GeoFencesPoisViewModel>()
    /**
     * Public so the details fragment can observe the same flow through its host activity.
     */
    val mapComponentFlow = MutableViewSharedFlow<MapComponent>()
    var hasMapComponentData = false
    override fun inflateLayout(layoutInflater: LayoutInflater) = GeoFencesPoisBinding.inflate(layoutInflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        initToolbar(null, (binding as GeoFencesPoisBinding).toolbarLayout.toolbar)

        // Each emitted component sets the toolbar title to its name.
        mapComponentFlow.observe(lifecycleScope, action = backPressedCallback())

        intent.extras?.run {
            if (containsKey("_e_map_component_data")) {
                hasMapComponentData = true
                // Type 1 carries a PoI as JSON
                when (getInt("_e_map_component_type", 1)) {
                    // The safe call skips the emit when parsing yields null.
                    1 -> Gson().fromJson(getString("_e_map_component_data", ""), PoiData::class.java)?.let {
                        mapComponentFlow.tryEmit(it.toMapComponent(this@GeoFencesPoisActivity))
                    }
                }
                remove("_e_map_component_data")
            }
        }

        // Enabled from the start, so this callback handles every back press with onBackSelected
        // instead of the default behaviour.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackSelected()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.run {
            // Only launches that carry component data get a replaced graph, with the details
            // fragment as its start destination.
            if (containsKey("_e_map_component_data")) {
                findNavController(R.id.geofences_navHostFragment).run {
                    val graph = navInflater.inflate(R.navigation.nav_graph_geofences)
                    graph.setStartDestination(R.id.geoFencePoiDetailsFragment)
                    setGraph(graph, null)
                }
            }
        }
    }


    /** A component handed to the screen names it on the toolbar. */
    private fun backPressedCallback(): (MapComponent) -> Unit = { changeToolbarTitle(it.name) }

    /** Back goes up the graph, and leaves the screen from its first one. */
    private fun onBackSelected() {
        // navigateUp returns false when nothing is left to pop, for example on the graph's start
        // screen, and then the activity finishes.
        if (!findNavController(R.id.geofences_navHostFragment).navigateUp()) finish()
    }
}
