/*
 * Mirrors each Boolean from a flow onto a view's visibility, dropping work for values already
 * superseded.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.view.View
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.Flow

suspend fun Flow<Boolean>.collectVisibility(view: View) {
        collectLatest { setVisibilityOnValue(view, it) }
    }
