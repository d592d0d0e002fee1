/*
 * Writes each received string straight into the TextView's text.
 */
package com.syleno.enduser.ui.screens.home

import android.widget.TextView

class TextSetCollector(private val textView: TextView) : suspend (String) -> Unit {
    override suspend fun invoke(value: String) {
        textView.text = value
    }
}
