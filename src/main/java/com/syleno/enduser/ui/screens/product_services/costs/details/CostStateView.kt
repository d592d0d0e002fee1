package com.syleno.enduser.ui.screens.product_services.costs.details

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children

/**
 * Shows a request's state above the views it holds: the [CostState]'s text, or the failure's message;
 * its buttons work only while the state allows.
 */
class CostStateView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val stateText = TextView(context).apply { setPadding(16, 16, 16, 16) }

    init {
        orientation = VERTICAL
        addView(stateText, 0)
    }

    fun setState(result: Result<Any>) {
        val state = result.getOrNull() as? CostState
        stateText.text = result.exceptionOrNull()?.let { it.message ?: it.toString() } ?: state?.text(resources).orEmpty()
        children.filterIsInstance<Button>().forEach { it.isEnabled = state?.actionsEnabled ?: false }
    }
}
