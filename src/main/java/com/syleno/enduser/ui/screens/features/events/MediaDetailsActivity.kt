package com.syleno.enduser.ui.screens.features.events

import T4.n_2
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebSettings
import android.webkit.WebViewClient
import w3.a_2
import w4.o_2

class MediaDetailsActivity : n_2() {

    override fun inflateLayout(layoutInflater: LayoutInflater): a_2 = o_2.inflate(layoutInflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        (binding as o_2).b.webViewClient = WebViewClient()
        with((binding as o_2).b.settings) {
            // Script, storage and autoplay without a gesture are enabled so the streaming page can
            // start playback by itself.
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            pluginState = WebSettings.PluginState.ON
            mediaPlaybackRequiresUserGesture = false
            loadWithOverviewMode = true
            domStorageEnabled = true
        }

        (binding as o_2).b.webChromeClient = y5.a_2(this)
        (binding as o_2).b.loadUrl("https://media-stream.example/video/video.php?key=YOUR_STREAM_KEY")
    }

    override fun onPause() {
        super.onPause()
        (binding as o_2).b.onPause()
    }

    override fun onResume() {
        super.onResume()
        (binding as o_2).b.onResume()
    }
}
