/*
 * Loads one web page into a WebView set up for scripts, DOM storage and media playback. It also
 * pauses and resumes the WebView together with the activity.
 */
package com.syleno.enduser.ui.screens.features.events

import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.ActivityMediaDetailsBinding
import com.syleno.enduser.rest.ServiceGenerator
import com.syleno.enduser.ui.base.BaseActivity

class MediaDetailsActivity : BaseActivity() {

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding = ActivityMediaDetailsBinding.inflate(layoutInflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        (binding as ActivityMediaDetailsBinding).webView.webViewClient = WebViewClient()
        with((binding as ActivityMediaDetailsBinding).webView.settings) {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            pluginState = WebSettings.PluginState.ON
            // With this set to false, the page can start audio or video without a tap.
            mediaPlaybackRequiresUserGesture = false
            loadWithOverviewMode = true
            domStorageEnabled = true
        }

        (binding as ActivityMediaDetailsBinding).webView.webChromeClient = WebChromeClient()
        (binding as ActivityMediaDetailsBinding).webView.loadUrl(ServiceGenerator.getBackendUrl(this, "https://media-stream.example/video/video.php?key=YOUR_STREAM_KEY"))
    }

    /**
     * Forwarding onPause and onResume lets the WebView pause and resume its pausable work, such as
     * animations, along with the activity.
     */
    override fun onPause() {
        super.onPause()
        (binding as ActivityMediaDetailsBinding).webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        (binding as ActivityMediaDetailsBinding).webView.onResume()
    }
}
