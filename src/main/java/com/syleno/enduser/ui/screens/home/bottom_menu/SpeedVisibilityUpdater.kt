/*
 * Turns each speed indicator state into a visibility change on one view.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.view.View
import ct.uicomponents.customview.SpeedIndicatorState
import kotlinx.coroutines.flow.FlowCollector

class SpeedVisibilityUpdater(private val view: View) : FlowCollector<SpeedIndicatorState> {
    override suspend fun emit(value: SpeedIndicatorState) {
        // GONE rather than INVISIBLE, so the view frees its layout space while hidden.
        view.visibility = if (value.visible) View.VISIBLE else View.GONE
    }
}
