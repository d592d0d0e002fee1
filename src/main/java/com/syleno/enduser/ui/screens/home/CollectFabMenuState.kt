/*
 * Collects mHomeViewModel.fabMenuState into a FabMenuStateCollector; collectLatest cancels
 * unfinished handling when a newer value arrives.
 */
package com.syleno.enduser.ui.screens.home

import kotlinx.coroutines.flow.collectLatest

suspend fun HomeFragment.collectFabMenuState() {
    mHomeViewModel.fabMenuState.collectLatest(FabMenuStateCollector(this@collectFabMenuState))
}
