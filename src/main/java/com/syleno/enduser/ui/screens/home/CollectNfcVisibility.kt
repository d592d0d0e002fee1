/*
 * Collects NFC feature states until cancelled, showing or hiding this view from each state's
 * availability flag.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import com.syleno.enduser.data.service.vas.VasFeature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun View.collectNfcVisibility(observer: Flow<VasFeature.NFC>) {
    observer.collectLatest { setNfcVisibility(it) }
}
