package com.syleno.enduser.ui.screens.product_services.livevision.live_stream.camera_list

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The live stream's player: a web view that plays the stream's page without a tap and can move into
 * a full-screen frame (the toolbar hidden) and back.
 */
@SuppressLint("SetJavaScriptEnabled")
class LiveStreamWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    init {
        webViewClient = WebViewClient()
        settings.javaScriptEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
    }

    /**
     * Full screen ([fullScreenButton]) hides [toolbar] and [root]'s other content behind
     * [fullScreenContainer] and moves the player into [fullScreenFrame]; [exitButton] moves it back.
     */
    fun setCustomView(toolbar: View, fullScreenFrame: ViewGroup, root: View, fullScreenButton: View, fullScreenContainer: View, exitButton: View) {
        val parent = parent as ViewGroup
        val params = layoutParams
        fullScreenButton.setOnClickListener {
            toolbar.visibility = GONE
            parent.removeView(this)
            fullScreenFrame.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            fullScreenContainer.visibility = VISIBLE
            root.requestLayout()
        }
        exitButton.setOnClickListener {
            fullScreenFrame.removeView(this)
            parent.addView(this, 0, params)
            fullScreenContainer.visibility = GONE
            toolbar.visibility = VISIBLE
        }
    }

    /** Runs [script] (a "javascript:" address) in the stream's page. */
    fun executeJS(script: String) = loadUrl(script)

    fun deleteWebView() = destroy()
}
