package com.syleno.enduser.ui.screens.geofences_pois

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.map.PoiData
import com.syleno.enduser.databinding.GeoFencesPoisBinding
import com.syleno.enduser.extension.findNavController
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.syleno.fleet.R
import com.google.gson.Gson

class GeoFencesPoisActivity : BaseActivity() {

    private val viewModelLazy = viewModels<GeoFencesPoisViewModel>()
    val mapComponentFlow = MutableViewSharedFlow<MapUtils.MapComponent>()
    var hasMapComponentData = false
    override fun inflateLayout(layoutInflater: LayoutInflater) = GeoFencesPoisBinding.inflate(layoutInflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        initToolbar(null, (binding as GeoFencesPoisBinding).toolbarLayout.toolbar)

        // Each map component emitted on this flow goes to the back-pressed handler as the action.
        mapComponentFlow.observe(viewModelLazy.value.viewModelScope, action = backPressedCallback())

        intent.extras?.run {
            if (containsKey("_e_map_component_data")) {
                hasMapComponentData = true
                // Type 1 carries a PoI as JSON
                when (getInt("_e_map_component_type", 1)) {
                    1 -> Gson().fromJson<PoiData>(getString("_e_map_component_data", ""))?.let {
                        mapComponentFlow.tryEmit(it.toMapComponent(this@GeoFencesPoisActivity))
                    }
                }
                // The extra is removed after use; whether that stops it being handled again on
                // recreation depends on intent.extras returning the live Bundle.
                remove("_e_map_component_data")
            }
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackSelected()
            }
        })
    }

    /**
     * This runs after super.onCreate so the nav host exists; the start destination is switched to
     * the details screen only when component data is present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.run {
            if (containsKey("_e_map_component_data")) {
                findNavController(R.id.geofences_navHostFragment).run {
                    val graph = graph
                    graph.setStartDestination(R.id.geoFencePoiDetailsFragment)
                    // setGraph is called again so the new start destination takes effect.
                    setGraph(graph, null)
                }
            }
        }
    }

}
