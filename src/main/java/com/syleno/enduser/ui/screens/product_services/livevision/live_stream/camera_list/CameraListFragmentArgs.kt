package com.syleno.enduser.ui.screens.product_services.livevision.live_stream.camera_list

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/** The camera list's argument: the chosen vehicle with its cameras, as JSON. */
data class CameraListFragmentArgs(val vehicle: String) : NavArgs {

    fun toBundle(): Bundle = bundleOf("vehicle" to vehicle)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CameraListFragmentArgs(bundle.getString("vehicle")!!)
    }
}
