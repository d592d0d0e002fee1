/*
 * Shows the groups of the shared VehicleListViewModel, already filtered by the screen's search, in
 * the vehicle search adapter. Tapping a group starts VehicleGroupResultActivity with the group's
 * id and name. When that returns RESULT_OK, its data becomes this activity's result and the
 * activity finishes, so the pick reaches whoever opened the list. Any other result code leaves the
 * list open for another choice.
 */
package com.syleno.enduser.ui.screens.vehiclelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.syleno.enduser.databinding.FragmentVehicleHomeListBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.fleet.R

/** The groups tab: the fleet's groups; a group opens its vehicles, and a vehicle chosen there is the screen's result. */
class GroupsTabFragment : BaseFragment2<FragmentVehicleHomeListBinding>() {

    override val viewModel: VehicleListViewModel by activityViewModels()

    private val adapter = HomeVehicleSearchAdapter()

    /**
     * The launcher is registered as a field initializer because the Activity Result API requires
     * registration before the fragment is started.
     */
    private val groupResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // The returned intent is passed on unchanged.
            requireActivity().setResult(Activity.RESULT_OK, it.data)
            requireActivity().finish()
        }
    }

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentVehicleHomeListBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        binding.emptyList.setText(R.string.vehicle_list_no_groups)
        binding.vehicleList.adapter = adapter
        // A group without an id is sent as 0.
        adapter.itemGroupClickListener = { _, item, _ ->
            groupResultLauncher.launch(
                Intent(requireContext(), VehicleGroupResultActivity::class.java)
                    .putExtra("groupVehicleId", item.data.groupId ?: 0)
                    .putExtra("groupName", item.data.name)
            )
        }
        // Observing on viewLifecycleOwner drops the observer when the view is destroyed. The empty
        // message shows only when the filtered list has no groups.
        viewModel.groups.observe(viewLifecycleOwner) {
            adapter.setList(it)
            binding.emptyList.isVisible = it.isEmpty()
        }
    }
}
