/*
 * Returns the host activity's default ViewModelProvider.Factory, so view models built with it are
 * created by the activity's factory.
 */
package com.syleno.enduser.ui.screens.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class HomeFragmentFactoryProducer(private val thisActivityViewModels : Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }
}
