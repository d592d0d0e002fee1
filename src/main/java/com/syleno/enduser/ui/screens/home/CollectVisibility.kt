/*
 * Collects Boolean flags until cancelled, making this view visible on true and GONE on false.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.core.view.isVisible
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun View.collectVisibility(observer: Flow<Boolean>) {
    observer.collectLatest { this.isVisible = it }
}
