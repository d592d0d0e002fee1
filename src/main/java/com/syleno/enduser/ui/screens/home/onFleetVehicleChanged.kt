/*
 * Passes the chip group to H3.c when the model or its assets are null, and to H3.f otherwise.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.data.fleet.FleetVehicleModel
import com.google.android.gms.internal.mlkit_vision_common.H3

internal suspend fun HomeFragment.onFleetVehicleChanged(model: FleetVehicleModel?) {
    when (model?.assets) {
        null -> {
            H3.c(binding.chipGroup, null)
        }

        else -> {
            H3.f(binding.chipGroup, null)
        }
    }
}
