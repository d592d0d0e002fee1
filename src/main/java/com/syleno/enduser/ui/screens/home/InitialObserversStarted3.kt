/*
 * Hands the home view model's search text to the fragment's searchTextCollector while the owner is
 * STARTED.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

/**
 * Suspends until the owner is destroyed, so callers launch it in its own coroutine.
 */
suspend fun initialObserversStarted3(owner: LifecycleOwner, fragment: HomeFragment) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        fragment.mHomeViewModel.searchText.collectLatest(fragment.searchTextCollector)
    }
}
