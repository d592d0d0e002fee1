/*
 * Calls H3.f on fabMenuLayout only when open and the view model's fabMenuState are both true,
 * otherwise H3.c.
 */
package com.syleno.enduser.ui.screens.home

import com.google.android.gms.internal.mlkit_vision_common.H3

internal fun HomeFragment.applyImgFollowFabVisibility(open: Boolean) {
    if (open && mHomeViewModel.fabMenuState.value) {
        H3.f(binding.fabMenuLayout, null)
    } else {
        H3.c(binding.fabMenuLayout, null)
    }
}
