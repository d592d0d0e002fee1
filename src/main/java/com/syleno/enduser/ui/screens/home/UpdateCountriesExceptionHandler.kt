/*
 * Handles uncaught exceptions from loading countries. Cancellation is ignored, and any other
 * failure goes to updateCountriesFailureInlined on the given scope and dispatcher.
 */
package com.syleno.enduser.ui.screens.home

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class UpdateCountriesExceptionHandler(
    private val thisLaunchSafe: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Cancellation is normal coroutine shutdown, so it is not treated as a failure.
        if (exception is CancellationException) return
        // handleException cannot suspend, so the suspend failure function needs a new coroutine to
        // run in.
        thisLaunchSafe.launch(dispatcher) { updateCountriesFailureInlined(exception) }
    }
}
