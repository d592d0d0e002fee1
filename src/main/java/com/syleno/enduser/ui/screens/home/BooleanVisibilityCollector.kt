/*
 * Shows the view for true, and sets it GONE so it takes no layout space for false.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View

class BooleanVisibilityCollector(private val view: View) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        view.visibility = if (value) View.VISIBLE else View.GONE
    }
}
