/*
 * Calls H3.f on layoutTrip when open and fabMenuState are both true, and H3.c otherwise, the same
 * rule as the fab menu.
 */
package com.syleno.enduser.ui.screens.home

import com.google.android.gms.internal.mlkit_vision_common.H3

internal fun HomeFragment.applyTripFabVisibility(open: Boolean) {
    if (open && mHomeViewModel.fabMenuState.value) {
        H3.f(binding.layoutTrip, null)
    } else {
        H3.c(binding.layoutTrip, null)
    }
}
