package com.syleno.enduser.ui.screens.home

import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the map movement stream.
 *
 * Every map movement and zoom change is passed on to [onMapMoved].
 */
internal suspend fun HomeFragment.collectMapMoves() {
    // collectLatest drops handling of a move once a newer one arrives.
    binding.mapView.mapMoveStreamBuffer.collectLatest { cameraMoveTriple ->
        onMapMoved(cameraMoveTriple)
    }
}
