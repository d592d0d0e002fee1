package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a Kotlin function to an [Observer].
 *
 * Two function-adapting observers are equal when they wrap equal functions.
 *
 * @param T The type of data held by the observed [androidx.lifecycle.LiveData].
 * @property function The underlying lambda that is invoked on [onChanged].
 */
internal class HomeActivityObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) = function(value)

    /**
     * Equality looks only at the wrapped function, so two adapters around the same lambda count as
     * one observer for removal.
     */
    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter can compare equal, not just this class.
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashes the delegate so hashCode agrees with equals.
     */
    override fun hashCode() = getFunctionDelegate().hashCode()
}
