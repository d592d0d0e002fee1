package com.syleno.enduser.ui.screens.vehiclelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import com.syleno.enduser.databinding.FragmentVehicleHomeListBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchViewItem

/** The vehicle list tab: the fleet as the screen sorts and searches it; a chosen vehicle is the screen's result. */
open class VehicleListTabFragment : BaseFragment2<FragmentVehicleHomeListBinding>() {

    override val viewModel: VehicleListViewModel by activityViewModels()

    private val adapter = HomeVehicleSearchAdapter()

    /** The vehicles this list shows. */
    protected open val shownVehicles: LiveData<List<HomeVehicleSearchViewItem.Fleet>> get() = viewModel.vehicles

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentVehicleHomeListBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        binding.vehicleList.adapter = adapter
        adapter.itemVehicleClickListener = { _, item, _ ->
            // HomeFragment's showVehicleResult reads the id and selects that vehicle on the map.
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("choosenVehicleId", item.data.id ?: 0L))
            requireActivity().finish()
        }
        shownVehicles.observe(viewLifecycleOwner) {
            adapter.setList(it)
            binding.emptyList.isVisible = it.isEmpty()
        }
    }
}
