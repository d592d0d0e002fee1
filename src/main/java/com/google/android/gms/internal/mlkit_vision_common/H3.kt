package com.google.android.gms.internal.mlkit_vision_common

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

/**
 * The app's view helpers, which R8 moved here: show and hide a view (fading over a duration when one
 * is given), and the lifecycle owner of the view's tree.
 */
object H3 {

    /** The lifecycle owner of the screen the view is attached to; null before it is attached. */
    fun b(view: View): LifecycleOwner? = view.findViewTreeLifecycleOwner()

    /** Hides the view (GONE), fading it out first over [durationMillis] when that is given. */
    fun c(view: View?, durationMillis: Long?) {
        if (view == null) return
        if (durationMillis == null) {
            view.visibility = View.GONE
            return
        }
        view.animate().alpha(0f).setDuration(durationMillis).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }
    }

    /** Hides the view (GONE). */
    fun d(view: View?) = c(view, null)

    /** Shows the view when [visible], else hides it (GONE). */
    fun e(view: View?, visible: Boolean) = if (visible) f(view, null) else c(view, null)

    /** Shows the view, fading it in over [durationMillis] when that is given. */
    fun f(view: View?, durationMillis: Long?) {
        if (view == null) return
        view.animate().cancel()
        view.visibility = View.VISIBLE
        if (durationMillis == null) {
            view.alpha = 1f
        } else {
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(durationMillis)
        }
    }
}
