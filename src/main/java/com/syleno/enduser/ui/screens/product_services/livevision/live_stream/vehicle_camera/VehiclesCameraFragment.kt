/*
 * Shows a list of vehicles for the live-stream camera screen and lets the user refresh it. The
 * view model's vehicleList and the vehicleFilterList callback are handed to u3.a, and that
 * callback submits each list it receives to the injected section adapter bound to rvVehicleList. A
 * text watcher is attached to etRegistration when the view is created and detached when it is
 * destroyed. A menu provider tied to the view lifecycle adds a refresh action that calls the view
 * model's refresh. The host must be a LiveVisionActivity, because the fragment casts its activity
 * to set the toolbar title.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.live_stream.vehicle_camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup

import androidx.appcompat.widget.S0
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.SimpleItemAnimator

import com.syleno.enduser.data.livevision.VehicleLiveVisionItem
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.FragmentVehiclesCameraBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.geofences_pois.BackPressedCallback
import com.syleno.enduser.ui.screens.product_services.carwatch.VehiclesCameraSectionAdapter
import com.syleno.enduser.ui.screens.product_services.livevision.live_stream.LiveVisionActivity
import com.syleno.fleet.R

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import com.google.android.gms.internal.mlkit_vision_common.u3

@AndroidEntryPoint(BaseFragment2::class)
class VehiclesCameraFragment : Hilt_VehiclesCameraFragment<FragmentVehiclesCameraBinding>(), MenuProvider {

    /**
     * One injected instance serves as the list adapter and receives the item click listener, so
     * both go through the same object.
     */
    @Inject
    lateinit var vehiclesCameraSectionAdapter: VehiclesCameraSectionAdapter
    /**
     * Scoped to this fragment, so it outlives view recreation and keeps the list while only the
     * view is rebuilt.
     */
    private val vehicleViewModel by viewModels<VehicleViewModel>()

    override fun inflateLayout(layoutInflater: LayoutInflater, parent: ViewGroup?) =
        FragmentVehiclesCameraBinding.inflate(layoutInflater)

    /**
     * Gives the base class the same instance that the menu refresh and the list observation use.
     */
    override val viewModel: BaseViewModel get() = vehicleViewModel

    /**
     * Created once per fragment, so the same object added in onCreateView can be removed in
     * onDestroyView.
     */
    private val searchTextWatcher = S0(this, 15)

    override fun onCreateView() {
        binding.etRegistration.addTextChangedListener(searchTextWatcher)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        u3.a(this, vehicleViewModel.vehicleList, ::vehicleFilterList)
        binding.rvVehicleList.adapter = vehiclesCameraSectionAdapter

        (binding.rvVehicleList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        vehiclesCameraSectionAdapter.onItemClickListener = BackPressedCallback(this, 10)
        // menu
        requireActivity().addMenuProvider(this@VehiclesCameraFragment, viewLifecycleOwner, Lifecycle.State.RESUMED)
        (requireActivity() as LiveVisionActivity)
            .changeToolbarTitle(VasFeature.LiveVision.LIVE_STREAM_UI_TEXT.getString(resources))
    }

    override fun onDestroyView() {
        // Done before super, while binding still refers to the live view.
        binding.etRegistration.removeTextChangedListener(searchTextWatcher)
        super.onDestroyView()
    }

    /** Lists the vehicles that match the registration typed. */
    private fun vehicleFilterList(vehicles: List<VehicleLiveVisionItem>) = vehiclesCameraSectionAdapter.submitList(vehicles)

    override fun onPrepareMenu(menu: Menu) = Unit

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_livevison, menu)
    }

    /**
     * Returns true for every item, so all selections are consumed, but only action_refresh calls
     * refresh.
     */
    override fun onMenuItemSelected(item: MenuItem) : Boolean =
        if (item.itemId == R.id.action_refresh) {
            vehicleViewModel.refresh()
            true
        }
        else {
            true
        }
    override fun onMenuClosed(menu: Menu) = Unit
}
