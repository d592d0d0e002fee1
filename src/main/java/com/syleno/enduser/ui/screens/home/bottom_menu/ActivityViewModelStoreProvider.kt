/*
 * Function object that returns the host activity's ViewModelStore on each call, so view models
 * looked up through it belong to the activity.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
