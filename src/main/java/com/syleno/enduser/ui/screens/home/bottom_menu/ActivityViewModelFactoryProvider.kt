/*
 * Function object that looks up the host activity's default ViewModelProvider.Factory on each
 * call; requireActivity throws IllegalStateException when the fragment has no activity.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
