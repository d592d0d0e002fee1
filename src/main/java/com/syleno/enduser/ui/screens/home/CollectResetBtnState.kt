/*
 * Collects mHomeViewModel._resetBtnState into a ResetBtnStateCollector; collectLatest cancels
 * unfinished handling when a newer value arrives.
 */
package com.syleno.enduser.ui.screens.home

import kotlinx.coroutines.flow.collectLatest

suspend fun HomeFragment.collectResetBtnState() {
    mHomeViewModel._resetBtnState.collectLatest(ResetBtnStateCollector(this@collectResetBtnState))
}
