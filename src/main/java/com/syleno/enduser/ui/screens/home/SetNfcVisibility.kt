/*
 * Shows this view when NFC is available and sets it GONE otherwise.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.core.view.isVisible
import com.syleno.enduser.data.service.vas.VasFeature

internal fun View.setNfcVisibility(nfc: VasFeature.NFC) {
    this.isVisible = nfc.isAvailable
}
