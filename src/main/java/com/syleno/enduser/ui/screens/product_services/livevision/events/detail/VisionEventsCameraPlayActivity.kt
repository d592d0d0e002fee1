/*
 * Plays an event's media in a WebView, loading the URL from the "vision.event.media.url" extra
 * after turning on JavaScript, pop-up windows, plugins, DOM storage and autoplay. Pausing and
 * resuming the activity pause and resume the WebView too, so playback follows the activity
 * lifecycle.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebSettings
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.VisionEventsCameraPlayBinding
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.ui.components.web.EventWebViewClient
import com.syleno.enduser.ui.screens.features.events.EventWebChromeClient

class VisionEventsCameraPlayActivity : BaseActivity() {

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        return VisionEventsCameraPlayBinding.inflate(layoutInflater)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        val url = intent.extras?.getString("vision.event.media.url") ?: ""

        (binding as VisionEventsCameraPlayBinding).webView.apply {
            webViewClient = EventWebViewClient(this@VisionEventsCameraPlayActivity)
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.pluginState = WebSettings.PluginState.ON
            // Media can start playing without a user tap.
            settings.mediaPlaybackRequiresUserGesture = false
            settings.loadWithOverviewMode = true
            settings.domStorageEnabled = true
            webChromeClient = EventWebChromeClient(this@VisionEventsCameraPlayActivity)

            loadUrl(url)
        }
    }

    /**
     * WebView.onPause is called after super.onPause, so the page stops its extra processing while
     * the activity is in the background.
     */
    override fun onPause() {
        super.onPause()
        (binding as VisionEventsCameraPlayBinding).webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        (binding as VisionEventsCameraPlayBinding).webView.onResume()
    }
}
