package com.syleno.enduser.ui.screens.geofences_pois

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import com.syleno.enduser.data.livevision.VehicleLiveVisionItem
import com.syleno.enduser.ui.screens.product_services.livevision.live_stream.camera_list.CameraListFragmentArgs
import com.syleno.fleet.R

/**
 * The app's screen callbacks, which R8 merged into one class, one [code] a screen: 8, the footage
 * duration picker's back key (back to the screen before); 10, the live-stream vehicle list's row click,
 * which opens the vehicle's cameras.
 */
class BackPressedCallback(private val fragment: Fragment, private val code: Int) : (Any?) -> Unit {
    override fun invoke(callback: Any?) {
        if (code == 10) fragment.findNavController().navigate(
            R.id.action_vehiclesCameraFragment_to_cameraListFragment,
            CameraListFragmentArgs(Gson().toJson(callback as VehicleLiveVisionItem)).toBundle()
        ) else fragment.findNavController().navigateUp()
    }
}
