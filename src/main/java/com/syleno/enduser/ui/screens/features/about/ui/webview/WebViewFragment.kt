package com.syleno.enduser.ui.screens.features.about.ui.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/** A full-screen web page: shows [url] in a WebView that keeps its links inside the page. */
class WebViewFragment : Fragment() {

    /** The page to show; kept in the arguments so it survives the fragment being recreated. */
    var url: String?
        get() = arguments?.getString(ARG_URL)
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putString(ARG_URL, value) }
        }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            this@WebViewFragment.url?.let { loadUrl(it) }
        }

    private companion object {
        const val ARG_URL = "url"
    }
}
