package com.syleno.enduser.ui.screens.product_services.startprevent

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.ui.base.adapter.recycler_view.TwoLineListAdapter
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.FragmentStartPreventBinding
import com.syleno.enduser.network.apimodel.GetInhibitStatusAllModel
import com.syleno.enduser.ui.base.BaseBindingFragment
import com.syleno.enduser.ui.screens.product_services.startprevent.immobilise_sms.ImmobiliseSMSActivity
import com.syleno.fleet.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Start prevent: the fleet's vehicles fitted with it, each with its state; a tap on one opens
 * [ImmobiliseSMSActivity], which switches it over with the code sent to the user's phone. The states
 * are read again each time the screen shows.
 */
@AndroidEntryPoint(BaseBindingFragment::class)
class StartPreventFragment : Hilt_StartPreventFragment<FragmentStartPreventBinding>() {

    override val viewModel: StartPreventViewModel by viewModels()

    private val adapter = StartPreventAdapter { vehicle ->
        startActivity(Intent(requireContext(), ImmobiliseSMSActivity::class.java).putExtra("vehicleId", vehicle.outVehicleId ?: 0L))
    }

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentStartPreventBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        initToolbar(VasFeature.StartPrevent().UITextRepresentation, binding.toolbar) { requireActivity().finish() }
        binding.rvVehicles.adapter = adapter
        viewModel.vehicles.observe(viewLifecycleOwner) {
            adapter.items = it
            binding.txtEmpty.isVisible = it.isEmpty()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadVehicles()
    }
}

/** The start-prevent vehicles' rows: registration and state; a tap goes to [onClick]. */
class StartPreventAdapter(private val onClick: (GetInhibitStatusAllModel) -> Unit) : TwoLineListAdapter<GetInhibitStatusAllModel>() {

    override fun bind(holder: RecyclerView.ViewHolder, title: TextView, subtitle: TextView, vehicle: GetInhibitStatusAllModel) {
        title.text = vehicle.outRegistration
        subtitle.setText(
            if (vehicle.outStatus.equals("on", ignoreCase = true)) R.string.start_prevent_on else R.string.start_prevent_off
        )
        holder.itemView.setOnClickListener { onClick(vehicle) }
    }
}
