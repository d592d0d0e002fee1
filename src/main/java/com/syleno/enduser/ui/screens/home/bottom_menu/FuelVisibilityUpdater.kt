/*
 * Turns each fuel indicator state into a visibility change on one view.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.view.View
import ct.uicomponents.customview.FuelIndicatorState
import kotlinx.coroutines.flow.FlowCollector

class FuelVisibilityUpdater(private val view: View) : FlowCollector<FuelIndicatorState> {
    override suspend fun emit(value: FuelIndicatorState) {
        // GONE rather than INVISIBLE, so the hidden view takes up no layout space.
        view.visibility = if (value.visible) View.VISIBLE else View.GONE
    }
}
