/*
 * Exposes HomeFragment.handleAutoFocus as a nullable-Boolean function; invoke forwards to the
 * bound method.
 */
package com.syleno.enduser.ui.screens.home

private class HandleAutoFocusRef(
    private val receiver: HomeFragment
) : (Boolean?) -> Unit by receiver::handleAutoFocus
