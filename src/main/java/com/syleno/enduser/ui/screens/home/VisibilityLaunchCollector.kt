/*
 * Starts the LiveVision chain: VisibilityStartedCollector launches in a lifecycle scope and
 * repeats VisibilityFlowCollector while the owner is STARTED.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.data.service.vas.VasFeature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class VisibilityLaunchCollector(private val owner: LifecycleOwner, private val observer: Flow<VasFeature.LiveVision>, private val view: View) : suspend (CoroutineScope) -> Unit {
    /**
     * A Fragment's viewLifecycleOwner is used so that collection ends with the fragment's view,
     * not the fragment itself, and invoke returns right after launching.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (if (owner is Fragment) owner.viewLifecycleOwner else owner).let { it.lifecycleScope.launch(block = VisibilityStartedCollector(it, observer, view)) }
    }
}
