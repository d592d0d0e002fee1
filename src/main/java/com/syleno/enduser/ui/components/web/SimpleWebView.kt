/*
 * Fragment that opens the url from its navigation arguments in a WebView with JavaScript and pinch
 * zoom enabled, showing a loading state from the start of each page until it finishes. The system
 * back press and the toolbar navigation button both go through navigateBack. navigateBack finishes
 * the activity when standalone, steps back in WebView history when it can, and otherwise calls
 * B6.a(this).q().
 */
package com.syleno.enduser.ui.components.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.navigation.fragment.navArgs

import com.syleno.enduser.databinding.SimpleWebViewFragmentBinding
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.BaseFragment2
import com.google.android.gms.internal.mlkit_vision_barcode.B6

class SimpleWebView :
    BaseFragment2<SimpleWebViewFragmentBinding>() {
    private val navArgs: SimpleWebViewArgs by navArgs()

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        SimpleWebViewFragmentBinding.inflate(inflater)

    override val viewModel: BaseViewModel?
        get() = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreated(savedInstanceState: Bundle?) {

        binding.vWebView.apply {
            settings.apply {
                javaScriptEnabled = true

                loadWithOverviewMode = true
                useWideViewPort = false

                displayZoomControls = false
                // Pinch zoom stays available while the on-screen zoom buttons are hidden.
                builtInZoomControls = true
                setSupportZoom(true)
            }

            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // Each page start, including pages reached by links, returns the indicator to
                    // loading.
                    binding.simpleWebviewLoading.stateLoading()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    binding.simpleWebviewLoading.stateSuccess()
                }
            }

            requestFocus()
        }

        // Loading is shown before the first WebView callback arrives; when url is null nothing is
        // loaded below.
        binding.simpleWebviewLoading.stateLoading()

        navArgs.url?.also { binding.vWebView.loadUrl(it) }

        activity?.also { a ->
            a.onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                navigateBack()
            }
        }
    }

    fun navigateBack() {
        if (navArgs.isStandalone) {
            activity?.also { a -> a.finish() }
        } else when (binding.vWebView.canGoBack()) {
            true -> binding.vWebView.goBack()
            false -> B6.a(this).q()
        }
    }

    override fun onDestroyView() {
        binding.vWebView.destroy()

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar is initialised with a title only when the title argument is present.
        navArgs.title?.also { t -> initToolbar(t, binding.included.toolbar) }

        binding.included.toolbar.setNavigationOnClickListener { navigateBack() }
    }
}
