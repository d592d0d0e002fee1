package com.syleno.enduser.ui.screens.features.events

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

/**
 * Plays the event clip's video full screen when its page asks: the video's view covers the
 * [activity]'s window until the page leaves full screen.
 */
class EventWebChromeClient(private val activity: Activity) : WebChromeClient() {

    private var fullScreenView: View? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        fullScreenView = view
        (activity.window.decorView as ViewGroup).addView(
            view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun onHideCustomView() {
        fullScreenView?.let { (activity.window.decorView as ViewGroup).removeView(it) }
        fullScreenView = null
    }
}
