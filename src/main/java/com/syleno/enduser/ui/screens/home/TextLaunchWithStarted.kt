/*
 * Restarts TextStartedCollector each time the owner reaches STARTED and cancels it when the owner
 * drops below STARTED, so the TextView gets flow strings only while started; invoke suspends until
 * the lifecycle is destroyed.
 */
package com.syleno.enduser.ui.screens.home

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class TextLaunchWithStarted(private val owner: LifecycleOwner, private val textView: TextView, private val observer: Flow<String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED, TextStartedCollector(textView, observer))
    }
}
