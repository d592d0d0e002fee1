/*
 * Feeds a Boolean flow into a view's visibility through BooleanVisibilityCollector, and
 * collectLatest drops an unfinished update once a newer value arrives.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class BooleanVisibilityFlowCollector(private val observer: Flow<Boolean>, private val view: View) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        observer.collectLatest(BooleanVisibilityCollector(view))
    }
}
