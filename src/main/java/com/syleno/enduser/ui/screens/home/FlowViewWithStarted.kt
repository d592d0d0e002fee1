package com.syleno.enduser.ui.screens.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.data.service.vas.VasFeature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Shows each text of this flow in [view] while [owner] (a fragment through its view) is started. */
fun Flow<String>.mutableTextWithStarted(owner: LifecycleOwner, view: TextView) {
    val lifecycleOwner = if (owner is Fragment) owner.viewLifecycleOwner else owner
    lifecycleOwner.lifecycleScope.launch(block = TextLaunchWithStarted(lifecycleOwner, view, this))
}

/** [view] is VISIBLE while this flow's latest value is true, else GONE, while [owner] is started. */
@JvmName("mutableBooleanVisibilityWithStarted")
fun Flow<Boolean>.mutableVisibilityWithStarted(owner: LifecycleOwner, view: View) =
    view.observeVisibility(owner, this)

/** The vision upsell button's [view] follows the live vision feature (VisibilityLiveVisionCollector) while [owner] is started. */
@JvmName("mutableLiveVisionVisibilityWithStarted")
fun Flow<VasFeature.LiveVision>.mutableVisibilityWithStarted(owner: LifecycleOwner, view: View) {
    owner.lifecycleScope.launch(block = VisibilityLaunchCollector(owner, this, view))
}

/** [view] is VISIBLE while this flow's latest value is true, else INVISIBLE (keeping its space), while [owner] is started. */
fun Flow<Boolean>.mutableInvisibilityWithStarted(owner: LifecycleOwner, view: View) =
    initialObserversInvisibility(owner, this, view)
