/*
 * Returns the host activity's ViewModelStore, so view models built on it are shared with the
 * activity.
 */
package com.syleno.enduser.ui.screens.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class HomeFragmentViewModelStoreProducer(private val thisActivityViewModels : Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
