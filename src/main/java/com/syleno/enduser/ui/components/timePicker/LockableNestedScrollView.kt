package com.syleno.enduser.ui.components.timePicker

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * Extends NestedScrollView to be able to enable/disable scrolling
 */
class LockableNestedScrollView(
    context: Context,
    attrs: AttributeSet?
) : NestedScrollView(context, attrs) {

    /**
     * Whether scrolling is enabled or disabled
     */
    var scrollingEnabled = true

    /**
     * Intercepts touch event if scrolling is enabled
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When locked, touches are never intercepted, so child views still receive them.
        return scrollingEnabled && super.onInterceptTouchEvent(ev)
    }

    /**
     * Tells the system user touched this view if scrolling is enabled
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false while locked makes this view ignore the gesture, and scrolling stays
        // frozen.
        return scrollingEnabled && super.onTouchEvent(ev)
    }
}
