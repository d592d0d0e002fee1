/*
 * Runs VisibilityFlowCollector whenever the owner is at least STARTED and cancels it when the
 * owner drops below STARTED, so the view's visibility follows LiveVision only while started;
 * invoke suspends until the owner is destroyed.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.syleno.enduser.data.service.vas.VasFeature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class VisibilityStartedCollector(private val owner: LifecycleOwner, private val observer: Flow<VasFeature.LiveVision>, private val view: View) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED, VisibilityFlowCollector(observer, view))
    }
}
