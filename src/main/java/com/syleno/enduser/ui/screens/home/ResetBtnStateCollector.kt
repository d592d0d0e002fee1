package com.syleno.enduser.ui.screens.home

import com.google.android.gms.internal.mlkit_vision_common.H3

/** The reset button shows while the map is away from its default view (onMapMoved sets the state; collectResetBtnState). */
class ResetBtnStateCollector(private val fragment: HomeFragment) : suspend (Boolean) -> Unit {
    override suspend fun invoke(show: Boolean) {
        if (show) H3.f(fragment.binding.resetZoomButton, null) else H3.c(fragment.binding.resetZoomButton, null)
    }
}
