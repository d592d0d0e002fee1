/*
 * Shows a guide page: it inflates the about layout and passes a WebViewFragment pointed at a fixed
 * setup address, with the container id and flags, to y7.e.
 */
package com.syleno.enduser.ui.screens.features.nfc

import android.os.Bundle
import com.syleno.enduser.ui.base.ToolbarTitleHost
import com.syleno.enduser.ui.screens.features.about.ui.webview.WebViewFragment
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.y7

class HelpGuideActivity : ToolbarTitleHost() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.about_activity)

    val webViewFragment = WebViewFragment().apply {
      url = "https://guide.example/setup"
    }
    y7.e(this, webViewFragment, true, R.id.container, true, 32)
  }
}
