/*
 * Animation listener that hides the given view with GONE, so it takes no layout space, when an
 * animation ends, then clears the animation.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import android.view.animation.Animation

class FadeButtonCloseAnimationListener(private val view: View) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.GONE
        view.clearAnimation()

    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
