/*
 * Passes each speed indicator state emitted by a flow to an updater that shows or hides one view.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.view.View
import ct.uicomponents.customview.SpeedIndicatorState
import kotlinx.coroutines.flow.Flow

class SpeedVisibilityCollector(
    private val observer: Flow<SpeedIndicatorState>,
    private val view: View
) {
    suspend fun collectInto() {
        // Suspends until the flow completes or the calling coroutine is cancelled.
        observer.collect(SpeedVisibilityUpdater(view))
    }
}
