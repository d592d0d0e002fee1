/*
 * Sets the trip icon's image and enabled flag from a spinner state: a DisabledState shows a faded
 * disabled drawable, and any other state shows the normal icon.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import androidx.core.content.ContextCompat
import com.syleno.enduser.ui.components.views.DisabledState
import com.syleno.enduser.ui.components.views.SpinnerState
import com.syleno.fleet.R

suspend fun BottomMenuDetailsFragment.observeDataTripIcon(state: SpinnerState) {
    // Without a context nothing changes, so the icon keeps its previous look.
    context?.let {
        if (state is DisabledState) {
            binding.tripIcon.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_trip_disabled)?.apply {
                // Alpha uses the 0–255 scale, so 67 is about a quarter opacity.
                alpha = 67
            })
            binding.tripIcon.isEnabled = false
        } else {
            binding.tripIcon.setImageResource(R.drawable.ic_trip)
            binding.tripIcon.isEnabled = true
        }
    }
}
