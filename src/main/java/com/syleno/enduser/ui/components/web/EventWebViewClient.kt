package com.syleno.enduser.ui.components.web

import android.app.Activity
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps the event clip's page, and the links it follows, in the screen's WebView; the page's title
 * becomes the [activity]'s title.
 */
class EventWebViewClient(private val activity: Activity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false

    override fun onPageFinished(view: WebView, url: String?) {
        view.title?.takeIf { it.isNotBlank() }?.let { activity.title = it }
    }
}
