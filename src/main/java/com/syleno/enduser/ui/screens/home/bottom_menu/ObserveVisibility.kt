/*
 * Starts syncing a view's visibility from a Boolean flow in the owner's lifecycle scope, so
 * callers need no coroutine of their own.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun LifecycleOwner.observeVisibility(flow: Flow<Boolean>, view: View) {
        // Fragments are observed through their view lifecycle
        val v =
            when (this) {
                is Fragment -> this.viewLifecycleOwner
                else -> this
            }
        // For a fragment, this must run while its view exists, since reading viewLifecycleOwner
        // without a view throws, and the coroutine ends when that view is destroyed.
        v.lifecycleScope.launch { v.launchVisibility(flow, view) }
    }
