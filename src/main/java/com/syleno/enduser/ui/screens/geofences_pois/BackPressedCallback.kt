package com.syleno.enduser.ui.screens.geofences_pois

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import com.syleno.enduser.data.livevision.VehicleLiveVisionItem
import com.syleno.enduser.ui.screens.product_services.livevision.live_stream.camera_list.CameraListFragmentArgs
import com.syleno.fleet.R

/**
 * The app's screen callbacks, which R8 merged into one class: [id] 10 is the live-stream vehicle
 * list's row click, which opens the vehicle's cameras.
 */
class BackPressedCallback(private val owner: Any, private val id: Int) : (VehicleLiveVisionItem) -> Unit {

    override fun invoke(vehicle: VehicleLiveVisionItem) {
        if (id == 10) (owner as Fragment).findNavController()
            .navigate(R.id.action_vehiclesCameraFragment_to_cameraListFragment, CameraListFragmentArgs(Gson().toJson(vehicle)).toBundle())
    }
}
