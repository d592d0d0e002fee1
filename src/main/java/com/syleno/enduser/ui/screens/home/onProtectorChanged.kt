/*
 * Stores the protector feature's availability under the "isProtectorEnabled" preference, then
 * passes the protector layout to H3.f when it is available or to H3.c when it is not.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.google.android.gms.internal.mlkit_vision_common.H3

internal suspend fun HomeFragment.onProtectorChanged(protector: VasFeature.Protector) {
    val vasFeature = protector
    val preferencesManager = preferencesManager
    // Both true and false are written, so a previously stored true is replaced once the feature
    // becomes unavailable.
    PreferencesManager.putValue(
        preferencesManager.preferences,
        "isProtectorEnabled",
        vasFeature.isAvailable,
    )

    if (vasFeature.isAvailable) {
        H3.f(binding.protectorLayout, null)
    } else {
        H3.c(binding.protectorLayout, null)
    }
}
