/*
 * Hosts a WebView that runs a bundled HTML player page and drives it through JavaScript calls. The
 * constructor wires the chrome client to the frame and WebView from the inflated layout, turns on
 * JavaScript and loads the page. setVideo depends on that page, and release blanks the page and
 * disables JavaScript, so setVideo has nothing to reach after release.
 */
package ct.uicomponents.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.syleno.fleet.R

internal class VideoWebview constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var videoFrame: FrameLayout? = null
    private var webView: WebView? = null
    val settings: WebSettings?
        get() = webView?.settings
    private var posterImage: AppCompatImageView? = null
    private var chromeClient: VideoChromeClient? = null

    init {
        inflate(context, R.layout.rw_video_webview, this)
        videoFrame = findViewById(R.id.video_view_frame)
        webView = findViewById(R.id.video_view_webview)
        chromeClient = VideoChromeClient(videoFrame, webView)
        webView?.webChromeClient = chromeClient
        webView?.webViewClient = WebViewClient()
        webView?.settings?.javaScriptEnabled = true
        webView?.loadUrl("file:///android_asset/videpPlayer/video/index.html")
    }

    fun setVideo(url: String) {
        // Escape the url so it stays inside the JavaScript string literal
        val escapedUrl = url.replace("\\", "\\\\").replace("'", "\\'")
        webView?.loadUrl("javascript:setVideo('$escapedUrl')")
    }

    internal fun release() {
        // stopVideo has to run while the player page is still loaded, because once about:blank
        // replaces it the function no longer exists.
        webView?.loadUrl("javascript:stopVideo()")
        webView?.stopLoading()
        webView?.loadUrl("about:blank")
        webView?.clearHistory()
        webView?.onPause()
        webView?.clearCache(true)
        webView?.clearFormData()
        webView?.settings?.javaScriptEnabled = false
        webView?.removeAllViews()

        chromeClient?.apply {
            // The custom view is detached from its container before the container is emptied and
            // every reference held by the client is dropped.
            customView?.let {
                container?.removeView(it)
            }
            customView = null
            customViewCallback = null
            container?.removeAllViews()
            container = null
            decorView = null
            systemUiVisibility = null
            fullscreenLayout = null
        }
        chromeClient = null
        webView?.webChromeClient = null
        removeAllViews()

        videoFrame = null
        posterImage = null
    }

}
