package com.syleno.enduser.ui.screens.geofences_pois

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * A shared flow that keeps its last value for the views that observe it later (replay 1), so a value
 * emitted before a screen's view exists still reaches it.
 */
class MutableViewSharedFlow<T>(private val flow: MutableSharedFlow<T> = MutableSharedFlow(replay = 1)) {

    fun tryEmit(value: T) = flow.tryEmit(value)

    /** Runs [action] with each value, in [scope]. */
    fun observe(scope: CoroutineScope, action: (T) -> Unit) = scope.launch { flow.collect { action(it) } }
}
