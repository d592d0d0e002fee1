package com.google.android.gms.internal.mlkit_vision_common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** The app's observer helpers (R8 moved them here): run [block] with each value of a LiveData or flow while [owner] is active. */
object u3 {
    @JvmStatic
    fun <T> a(owner: LifecycleOwner, liveData: LiveData<T>, block: (T) -> Unit) {
        liveData.observe(owner) { block(it) }
    }

    /** Collects [flow] while [owner] is started. */
    @JvmStatic
    fun <T> a(owner: LifecycleOwner, flow: Flow<T>, block: (T) -> Unit) {
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect { block(it) } } }
    }
}
