/*
 * Adapts a plain (Any?) -> Unit lambda into a LiveData Observer by forwarding each onChanged value
 * to that lambda.
 */
package com.syleno.enduser.ui.base

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    /** The R8 form, whose first argument (the merged lambda's index) says nothing more. */
    constructor(code: Int, function: (Any?) -> Unit) : this(function)

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal to any Observer that is also a FunctionAdapter wrapping the same function, so two
     * wrappers of one lambda match, and hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate())
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(any : Any?) {
        function.invoke(any)
    }
}
