package com.syleno.enduser.ui.screens.vehiclelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.syleno.enduser.databinding.FragmentVehicleHomeListBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter

/** The vehicles of one group (the view model's groupId); a chosen vehicle is the screen's result. */
class VehicleGroupFragment : BaseFragment2<FragmentVehicleHomeListBinding>() {

    override val viewModel: VehicleListViewModel by activityViewModels()

    private val adapter = HomeVehicleSearchAdapter()

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentVehicleHomeListBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        binding.vehicleList.adapter = adapter
        adapter.itemVehicleClickListener = { _, item, _ ->
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("choosenVehicleId", item.data.id ?: 0L))
            requireActivity().finish()
        }
        viewModel.groupVehicles.observe(viewLifecycleOwner) {
            adapter.setList(it)
            binding.emptyList.isVisible = it.isEmpty()
        }
    }
}
