/*
 * Pipes the string flow into the TextView through TextSetCollector when the view's current text is
 * non-null, and collectLatest favours the newest value.
 */
package com.syleno.enduser.ui.screens.home

import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class TextStartedCollector(private val textView: TextView, private val observer: Flow<String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (textView.text != null) observer.collectLatest(TextSetCollector(textView))
    }
}
