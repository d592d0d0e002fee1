package com.syleno.enduser.ui.base

import androidx.lifecycle.Observer

/** An [Observer] that hands each value to [onValue]. */
class ObserverWrapper<T>(private val onValue: (T) -> Unit) : Observer<T> {
    /** The form of the callers that name their screen by a [code]; [onValue] does the work. */
    @Suppress("UNUSED_PARAMETER")
    constructor(code: Int, onValue: (T) -> Unit) : this(onValue)

    override fun onChanged(value: T) = onValue(value)
}
