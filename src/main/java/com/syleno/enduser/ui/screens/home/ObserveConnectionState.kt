/*
 * Suspends collecting connection state until cancelled; on each true value it reloads fleet data
 * if the progress animation flag is true.
 */
package com.syleno.enduser.ui.screens.home

import com.google.android.gms.internal.mlkit_vision_barcode.D7
import kotlinx.coroutines.flow.collect

internal suspend fun HomeFragment.observeConnectionState(): Nothing = D7.a().connectionState.collect { connected ->
    if (connected && mHomeViewModel.startProgressAnimation.value == true) {
        mHomeViewModel.loadFleetListData()
    }

    // Runs after any reload on the same emission; false emissions trigger nothing.
    if (connected) {
        mHomeViewModel.checkMandatoryBGReq()
    }
}
