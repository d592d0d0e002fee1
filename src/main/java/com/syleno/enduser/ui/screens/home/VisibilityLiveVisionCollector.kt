package com.syleno.enduser.ui.screens.home

import android.view.View
import com.syleno.enduser.data.service.vas.VasFeature

class VisibilityLiveVisionCollector(private val view: View) : suspend (VasFeature.LiveVision) -> Unit {
    // Visible only for an available but not yet enabled feature whose marker button is 1 or 2
    override suspend fun invoke(value: VasFeature.LiveVision) {
        // A null featureController, or a marker button outside 1..2, hides the view.
        view.visibility = if (value.isAvailable && value.isEnabled.not()) when (value.featureController?.mrkButton) { in 1..2 -> View.VISIBLE; else -> View.GONE } else View.GONE
    }
}
