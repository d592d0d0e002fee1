/*
 * Animation listener that makes the given view VISIBLE when an animation ends, then clears the
 * animation; start and repeat events do nothing.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import android.view.animation.Animation

class FadeButtonOpenAnimationListener(private val view: View) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.VISIBLE
        view.clearAnimation()

    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
