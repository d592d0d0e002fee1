/*
 * Ties a view's visibility to a Boolean flow, which is collected only while the owner, or a
 * fragment's view lifecycle, is at least STARTED.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun initialObserversInvisibility(owner: LifecycleOwner, observer: Flow<*>, view: View) {
    var liveDataOwner: LifecycleOwner = owner
    // Fragments are observed through their view lifecycle
    if (liveDataOwner is Fragment) {
        liveDataOwner = liveDataOwner.viewLifecycleOwner
    }
    liveDataOwner.lifecycleScope.launch {
        // Collection is cancelled when the lifecycle drops below STARTED, and the flow is
        // collected again from the start when it returns.
        liveDataOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Hidden views keep their layout space (INVISIBLE, not GONE)
            observer.collectLatest { visible ->
                view.visibility = if (visible as Boolean) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
