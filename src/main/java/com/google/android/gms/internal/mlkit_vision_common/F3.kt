package com.google.android.gms.internal.mlkit_vision_common

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** The app's visibility binding, which R8 moved here: the view shows while [shown] holds true. */
object F3 {
    fun a(view: View, shown: LiveData<Boolean>, owner: LifecycleOwner) {
        shown.observe(owner) { view.isVisible = it }
    }

    /** The view shows while [flag] holds true, or while it holds false when [inverted]. */
    fun b(view: View, flag: LiveData<Boolean>, owner: LifecycleOwner, inverted: Boolean) {
        flag.observe(owner) { view.isVisible = it != inverted }
    }
}
