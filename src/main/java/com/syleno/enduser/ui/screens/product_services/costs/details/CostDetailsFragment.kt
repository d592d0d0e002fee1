/*
 * Shows one cost's details with a toolbar, an uploads list, an OSM map and two buttons that call
 * updateCost with true or false. While the view is at least STARTED it collects two view-model
 * flows. actions drives the main state view, and each Init result is passed to showOnMap.
 * updateCostState drives the buttons' state view. The toolbar and back press both go through
 * handleBackNavigation, which finishes the activity or returns a result to the list before
 * navigating up.
 */
package com.syleno.enduser.ui.screens.product_services.costs.details

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syleno.enduser.databinding.FragmentCostDetailsBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.syleno.enduser.ui.components.views.maps.osm.ColorCode
import com.syleno.enduser.ui.components.views.vehicle_search.VehicleSearchAdapter
import com.syleno.enduser.ui.screens.features.carbon_footprint.my_carbon_footprint.BindingTouchListener
import com.syleno.enduser.utils.app.AppUtils
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.B6
import com.google.android.gms.internal.mlkit_vision_barcode.C5
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.w3
import com.syleno.enduser.ui.screens.product_services.costs.list.CostDeleteRequest
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker

@AndroidEntryPoint(BaseFragment2::class)
class CostDetailsFragment : Hilt_CostDetailsFragment<FragmentCostDetailsBinding>() {

    companion object {
        /** The key of the change sent back to the list. */
        const val FRAG_RESULT_VALUE = "cost_info"
    }

    /**
     * Public and nullable. It is set in onCreated and is null before that runs.
     */
    var uploadsAdapter: VehicleSearchAdapter? = null

    override val viewModel: CostDetailsViewModel by viewModels()

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentCostDetailsBinding.inflate(inflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        with(binding) {
            val subtitle = getString(R.string.global_fuel_cost)

            //INIT TOOLBAR
            initToolbar(
                title = R3.c(w3.b(subtitle)),
                toolbar = toolbarLayout.toolbarLayout,
                onNavigationClick = ::handleBackNavigation
            )

            // The cast assumes the list's animator is a SimpleItemAnimator. With change animations
            // off, updated items are redrawn in place without animating.
            binding.uploadsList.run {
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                uploadsAdapter = VehicleSearchAdapter(10)
                adapter = uploadsAdapter
            }

            mapView.run {
                // The map views are initialised before the tile overlay is applied to them.
                MapUtils.initMapViews(this, viewModel.mapUseCase)
                // The satellite flag falls back to false when there is no login.
                MapUtils.setTileOverlay(
                    this,
                    preferencesManager.getMapSource().ordinal,
                    preferencesManager.getMapSource().name,
                    preferencesManager.getLogin()?.has_osm_sat ?: false
                )
            }

            //MAP TOUCH
            mapViewTouchArea.setOnTouchListener(BindingTouchListener(this, 1))

            //BACK PRESS
            requireActivity().onBackPressedDispatcher.addCallback(this@CostDetailsFragment) {
                // A system back press takes the same path as the toolbar's navigation click.
                handleBackNavigation()
            }

            //BUTTONS
            btnApprove.setOnClickListener {
                // Approve passes true and risk passes false. The outcome arrives through
                // updateCostState.
                viewModel.updateCost(true)
            }

            btnRisk.setOnClickListener {
                viewModel.updateCost(false)
            }

            viewLifecycleOwner.let { owner ->
                owner.lifecycleScope.launch {
                    // Collection stops when the view drops below STARTED and starts again when it
                    // returns.
                    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        viewModel.actions.collect { result ->
                            binding.stateCostDetails.setState(result)
                            (result.getOrNull() as? CostDetailsAction.Init)?.let { showOnMap(it) }
                        }
                    }
                }
            }

            viewLifecycleOwner.let { owner ->
                owner.lifecycleScope.launch {
                    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        viewModel.updateCostState.collect { result ->
                            binding.stateButtons.setState(result)
                        }
                    }
                }
            }
        }
    }

    fun handleBackNavigation() {
        // The cast requires the graph's start destination to be a fragment destination.
        val fragmentClass =
            (B6.a(this@CostDetailsFragment).graph.findStartDestination() as FragmentNavigator.Destination)
                .className

        // This fragment is the start when CostsActivity was opened with cost_id, so there is no
        // list to return to.
        if (fragmentClass == CostDetailsFragment::class.java.name) {
            requireActivity().finish()
        } else {
            (viewModel.actions.value.getOrNull() as CostDetailsAction.Init?)
                ?.let {
                    // The result carries a CostDeleteRequest under "cost_info", the same key as
                    // FRAG_RESULT_VALUE. It holds the Init's position and the cost item's status,
                    // or a null status when costItem is null.
                    C5.a(
                        Pair(
                            "cost_info", CostDeleteRequest(
                                it.position,
                                it.costItem?.status
                            )
                        )
                    )
                }?.let {
                    // The list gets the result only when actions holds an Init. Otherwise nothing
                    // is sent.
                    parentFragmentManager.setFragmentResult("cost_details_result", it)
                }

            // Navigating up happens whether or not a result was set.
            B6.a(this@CostDetailsFragment).navigateUp()
        }
    }

    /**
     * Used as the bitmap size for every marker this fragment creates.
     */
    private val markerIconSize = I3.a(40f)
    private val markerColor = ColorCode.GRAY.code

    /**
     * The pair's first value is the latitude and its second the longitude. For example, Pair(48.2,
     * 16.4) places a marker at GeoPoint(48.2, 16.4). The drawable is tinted white and drawn onto a
     * gray marker bitmap.
     */
    fun addMarker(
        points: Pair<Number, Number>, drawable: Int
    ) {

        Marker(binding.mapView).apply {
            val context = requireContext()
            // If the drawable resource cannot be loaded, the chain yields null and setIcon
            // receives null.
            setIcon(
                ResourcesCompat.getDrawable(context.resources, drawable, null)?.let { icon ->
                    icon.setTint(ContextCompat.getColor(context, R.color.white))
                    AppUtils.createMarkerBitmap(
                        icon, ColorCode.getColorByCode(markerColor),
                        markerIconSize, context
                    )
                }?.let { BitmapDrawable(context.resources, it) }
            )

            position = GeoPoint(points.first.toDouble(), points.second.toDouble())
            // The bottom centre of the icon sits on the position, so the tip of the marker points
            // at the location.
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            setOnMarkerClickListener { _, _ -> false }

        }.also {
            // Each call adds one more overlay, and nothing here removes earlier markers.
            binding.mapView.overlays.add(it)
        }
    }
}
