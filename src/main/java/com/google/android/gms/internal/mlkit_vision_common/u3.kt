package com.google.android.gms.internal.mlkit_vision_common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** The app's LiveData observer helper (R8 moved it here): runs [block] with each value while [owner] is active. */
object u3 {
    @JvmStatic
    fun <T> a(owner: LifecycleOwner, liveData: LiveData<T>, block: (T) -> Unit) {
        liveData.observe(owner) { block(it) }
    }
}
