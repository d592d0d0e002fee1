/*
 * Shows this view when LiveVision is available and sets it GONE otherwise.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.core.view.isVisible
import com.syleno.enduser.data.service.vas.VasFeature

internal fun View.setLiveVisionVisibility(liveVision: VasFeature.LiveVision) {
    this.isVisible = liveVision.isAvailable
}
