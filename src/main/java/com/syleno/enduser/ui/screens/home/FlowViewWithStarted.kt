package com.syleno.enduser.ui.screens.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.syleno.enduser.data.service.vas.VasFeature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Collects this flow into [action] while [owner] (a fragment through its view) is started. */
private fun <T> Flow<T>.collectWithStarted(owner: LifecycleOwner, action: (T) -> Unit) {
    val lifecycleOwner = if (owner is Fragment) owner.viewLifecycleOwner else owner
    lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect { action(it) }
        }
    }
}

/** Shows each text of this flow in [view] while [owner] is started. */
fun Flow<String>.mutableTextWithStarted(owner: LifecycleOwner, view: TextView) =
    collectWithStarted(owner) { view.text = it }

/** [view] is VISIBLE while this flow's latest value is true, else GONE, while [owner] is started. */
@JvmName("mutableBooleanVisibilityWithStarted")
fun Flow<Boolean>.mutableVisibilityWithStarted(owner: LifecycleOwner, view: View) =
    collectWithStarted(owner) { view.visibility = if (it) View.VISIBLE else View.GONE }

/** [view] is VISIBLE while the latest feature is available and enabled, else GONE (see View.mutableVisibilityWithStarted). */
fun <T : VasFeature> Flow<T>.mutableVisibilityWithStarted(owner: LifecycleOwner, view: View) =
    view.mutableVisibilityWithStarted(owner, this)

/** [view] is VISIBLE while this flow's latest value is true, else INVISIBLE (keeping its space), while [owner] is started. */
fun Flow<Boolean>.mutableInvisibilityWithStarted(owner: LifecycleOwner, view: View) =
    collectWithStarted(owner) { view.visibility = if (it) View.VISIBLE else View.INVISIBLE }
