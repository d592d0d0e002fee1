/*
 * Shows a searchable list of map components from an activity-scoped GeoFencesPoisViewModel and
 * keeps the views in step with its streams. onCreateView wires the buttons and search field to
 * componentType.select, and ties view visibility to searchState and isEmpty. onCreated starts
 * collectors for the list, the search text, the listed type, the row count and navigation. It also
 * attaches the adapter and applies a component type passed once in the activity intent. Row clicks
 * go to pick, and navigation emissions then open the details screen.
 */
package com.syleno.enduser.ui.screens.geofences_pois

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.activityViewModels
import com.syleno.enduser.extension.launchWithStarted
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.SimpleItemAnimator

import com.syleno.enduser.data.map.MapComponent
import com.syleno.enduser.databinding.FragmentGeoFencesBinding
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.components.views.vehicle_search.VehicleSearchAdapter
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.F3

import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BindingFragment::class)
class GeoFencesPoisFragment : Hilt_GeoFencesPoisFragment<FragmentGeoFencesBinding>() {
    override val viewModel: BaseViewModel
        get() = fencesViewModel
    /**
     * Scoped to the host activity, so it outlives this fragment's view and is shared with any
     * fragment of that activity that asks for it the same way.
     */
    private val fencesViewModel by activityViewModels<GeoFencesPoisViewModel>()
    override fun inflateLayout(inflater: LayoutInflater, group: ViewGroup?) =
        FragmentGeoFencesBinding.inflate(inflater, null, false)
    /**
     * Null until onCreated builds it; collectFences writes through ?., so lists emitted before
     * then are not stored anywhere.
     */
    var adapter: VehicleSearchAdapter? = null

    override fun onCreateView() {
        binding.geofencesBtnRefresh.setOnClickListener {
            fencesViewModel.componentType.select(0)
        }
        binding.geofencesIvClear.setOnClickListener {
            fencesViewModel.componentType.select(6)
        }

        // One of two observers of searchState: the list is shown only while the state is
        // JoinedFleet, and is removed from the layout otherwise.
        fencesViewModel.searchState.observe(viewLifecycleOwner) { option ->
            if(option is VehicleSearch.JoinedFleet){
                binding.geofencesRvData.visibility = View.VISIBLE
            }else {
                binding.geofencesRvData.visibility = View.GONE
            }
        }

        F3.b(binding.geofencesEmptyList, fencesViewModel.isEmpty, viewLifecycleOwner, false)
        F3.b(binding.geofencesListOutlineCard, fencesViewModel.isEmpty, viewLifecycleOwner, true)

        // Applies the same rule to the clear icon, so it appears and hides together with the list.
        fencesViewModel.searchState.observe(viewLifecycleOwner) { option ->
            if(option is VehicleSearch.JoinedFleet){
                binding.geofencesIvClear.visibility = View.VISIBLE
            }else {
                binding.geofencesIvClear.visibility = View.GONE
            }
        }
        // message visibility follows the list state
        F3.b(binding.geofencesTvMessage, fencesViewModel.isEmpty, viewLifecycleOwner, true)
         //handling searchText
        binding.geofencesEtRegistration.doOnTextChanged { newText, _, _, _ ->
            fencesViewModel.componentType.select(VMFences.OnSearchChange(newText.toString()))
        }
    }

    override fun onCreated(state: Bundle?) {
        launchWithStarted {
            collectFences(fencesViewModel)
        }
        launchWithStarted { collectEvents(fencesViewModel) }
        launchWithStarted { collectState(fencesViewModel) }
        launchWithStarted { collectVehicles(fencesViewModel) }
        binding.geofencesRvData.apply {

            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            setHasFixedSize(true)
            // Keeps the instance in the field so that collectFences updates the same adapter the
            // RecyclerView uses; row clicks go to adapterClick.
            this@GeoFencesPoisFragment.adapter = VehicleSearchAdapter(onVehicleSearchOnClick = ::adapterClick)
            this.adapter = this@GeoFencesPoisFragment.adapter
        }
        var intent:Bundle? = null
         activity?.let {
            intent = it.intent?.extras
            // Applies the type passed in the launching intent once; removing the extra afterwards
            // stops a later onCreated in the same activity from applying it again.
            if(intent?.containsKey( "_e_map_component_type")==true) {
                intent?.let { int->
                    fencesViewModel.componentType.select(int.getInt("_e_map_component_type"))
                    activity?.intent?.removeExtra("_e_map_component_type")
                }
            }
         }
        launchWithStarted {
            collectNavigation()
        }
    }

    /**
     * Blanks the toolbar title on every resume; the safe cast skips hosts that are not a
     * BaseActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity).let { viewRegistration -> viewRegistration?.changeToolbarTitle("") }
    }


    private suspend fun collectFences(viewModel: GeoFencesPoisViewModel) {
        viewModel.components.collect { adapter?.components = it }
    }

    /** A cleared search empties the field too. */
    private suspend fun collectEvents(viewModel: GeoFencesPoisViewModel) {
        viewModel.searchText.collect {
            // The check on the field matters: setText fires doOnTextChanged, which sends another
            // search change, so the field is cleared only while it still holds text.
            if (it.isEmpty() && binding.geofencesEtRegistration.text.isNotEmpty()) binding.geofencesEtRegistration.setText("")
        }
    }

    /** The search hint names the listed kind. */
    private suspend fun collectState(viewModel: GeoFencesPoisViewModel) {
        viewModel.listedType.collect {
            // 0 picks the geofence hint; any other value, such as 1, picks the POI hint.
            binding.geofencesEtRegistration.hint = getString(if (it == 0) R.string.geofences_search_hint else R.string.pois_search_hint)
        }
    }

    /** The message counts the listed rows. */
    private suspend fun collectVehicles(viewModel: GeoFencesPoisViewModel) {
        // Collects components a second time; with three items, the string gets 3 as its format
        // argument.
        viewModel.components.collect { binding.geofencesTvMessage.text = getString(R.string.geofences_pois_count, it.size) }
    }

    /** A picked row opens on the map. */
    private suspend fun collectNavigation() {
        // The emitted value is not passed along; each emission just navigates to the details
        // destination.
        fencesViewModel.navigation.collect { findNavController().navigate(R.id.action_geoFencesPoisFragment_to_geoFencePoiDetailsFragment) }
    }

    private fun adapterClick(component: MapComponent) = fencesViewModel.pick(component)
}
