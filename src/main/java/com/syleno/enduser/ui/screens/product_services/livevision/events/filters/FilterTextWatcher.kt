package com.syleno.enduser.ui.screens.product_services.livevision.events.filters

import android.text.Editable
import android.text.TextWatcher

/** Hands each change of a text field's text to [onText]. */
class FilterTextWatcher(private val onText: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) = onText(s?.toString().orEmpty())
}
