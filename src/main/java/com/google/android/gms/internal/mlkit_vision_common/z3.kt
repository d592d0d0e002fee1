package com.google.android.gms.internal.mlkit_vision_common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

/**
 * The app's flow helpers, which R8 moved here: a stream that keeps its latest value, reading that
 * value, and collecting a flow in a scope.
 */
object z3 {

    /** The latest value the stream holds, or null before anything was emitted. */
    fun <T> b(stream: SharedFlow<T>): T? = stream.replayCache.lastOrNull()

    /** A stream that keeps its latest value for new collectors; emitting never suspends. */
    fun <T> c(): MutableSharedFlow<T> =
        MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** Collects [flow] in [scope], passing on a value once [timeoutMillis] pass without a newer one. */
    @OptIn(FlowPreview::class)
    fun <T> d(flow: Flow<T>, timeoutMillis: Long, scope: CoroutineScope, action: (T) -> Unit): Job =
        scope.launch { flow.debounce(timeoutMillis).collect { action(it) } }

    /** Collects [flow] in [scope], passing each value to [action]. */
    fun <T> e(flow: Flow<T>, scope: CoroutineScope, action: (T) -> Unit): Job =
        scope.launch { flow.collect { action(it) } }
}
