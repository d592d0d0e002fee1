/*
 * Feeds a LiveVision flow into VisibilityLiveVisionCollector, which sets the view's visibility
 * from each value, and collectLatest abandons work for a value that a newer one replaces.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import com.syleno.enduser.data.service.vas.VasFeature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class VisibilityFlowCollector(private val observer: Flow<VasFeature.LiveVision>, private val view: View) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        observer.collectLatest(VisibilityLiveVisionCollector(view))
    }
}
