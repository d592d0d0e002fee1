/*
 * Shows the Protector vehicles in a filterable list and opens the services screen for the vehicle
 * the user picks. State lives in an activity-scoped view model. The fragment feeds filter edits to
 * its searchTextWatcher, renders vehicleItems and isLoading while started, and stores the chosen
 * vehicle before navigating. The adapter's two click callbacks lead either to that selection or to
 * a reload of the vehicles.
 */
package com.syleno.enduser.ui.screens.product_services.protector.vehicles_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.FragmentProtectorVehiclePickerBinding
import com.syleno.enduser.ui.base.BaseBindingFragment
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.fleet.R
import ct.uicomponents.recycler_view.decorators.DefaultItemDecoration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseBindingFragment::class)
class ProtectorVehiclePickerFragment : Hilt_ProtectorVehiclePickerFragment<FragmentProtectorVehiclePickerBinding>() {
  @Inject
  lateinit var protectorVehiclesListAdapter: ProtectorVehiclesListAdapter

  /**
   * Scoped to the activity, so the same instance survives this fragment and keeps the selection
   * for later screens.
   */
  private val protectorViewModel: ProtectorVehiclePickerViewModel by activityViewModels()
  override val viewModel: BaseViewModel get() = protectorViewModel

  override fun inflateLayout(inflater: LayoutInflater, parent: ViewGroup?): FragmentProtectorVehiclePickerBinding =
    FragmentProtectorVehiclePickerBinding.inflate(inflater)

  override fun onCreated(savedInstanceState: Bundle?) {
    initToolbar(
      title = VasFeature.Protector().uITextRepresentation,
      toolbar = binding.toolbar,
      onNavigationClick = { findNavController().navigateUp() }
    )
    // Tied to the view lifecycle, so the callback is removed with the view; back then acts like
    // the toolbar's up arrow.
    activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
      findNavController().navigateUp()
    }

    with(binding.rvList) {
      adapter = protectorVehiclesListAdapter
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
      (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
      // Keeps the divider from being stacked if this setup runs again on the same RecyclerView.
      if (itemDecorationCount == 0) {
        addItemDecoration(
          DefaultItemDecoration(
            mContext = context,
            color = R.color.color_notes_type_divider,
            height = 6f
          )
        )
      }
    }

    protectorVehiclesListAdapter.protectorVehicleClickListener = this::protectorVehicleClickListener
    protectorVehiclesListAdapter.genericStateClickListener = this::genericStateClickListener

    with(binding) {
      // Setting the text to null empties the field, which fires the search watcher like any other
      // edit.
      vehicleFilterInputLayout.setEndIconOnClickListener {
        vehicleFilterInput.text = null
      }
      vehicleFilterInput.addTextChangedListener(protectorViewModel.searchTextWatcher)
    }

    // Hides the filter field when there are no vehicles to filter.
    protectorViewModel.vehiclesLiveData.observe(viewLifecycleOwner) {
      binding.vehicleFilterInputLayout.isVisible = it.isNotEmpty()
    }

    // Collection stops below STARTED and restarts on return, so the adapter is only fed while the
    // screen is visible.
    viewLifecycleOwner.lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        protectorViewModel.vehicleItems.collect { protectorVehiclesListAdapter.submitList(it) }
      }
    }

    viewLifecycleOwner.lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        protectorViewModel.isLoading.collect { binding.servicesLoadingState.isVisible = it }
      }
    }
  }

  private fun protectorVehicleClickListener(
    position: Int,
    vehicle: ProtectorVehicleVM,
    action: ProtectorVehicleClickAction
  ) {
    // The vehicle is stored on the shared view model before navigating, so it is already set when
    // the next screen opens.
    protectorViewModel.protectorVehicle = vehicle
    findNavController().navigate(R.id.action_protectorVehiclePickerFragment_to_protectorServicesFragment)
  }

  private fun genericStateClickListener(
    position: Int,
    card: GenericStateCard,
    action: GenericCardStateClickAction
  ) {
    // Any click on a state card triggers a reload; the position, card and action are ignored.
    protectorViewModel.loadVehicles()
  }

  override fun onDestroyView() {
    // Detaches the shared watcher added in onCreated before this view goes away.
    binding.vehicleFilterInput.removeTextChangedListener(protectorViewModel.searchTextWatcher)
    super.onDestroyView()
  }
}
