package com.syleno.enduser.ui.screens.product_services.livevision.events.request

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The owner of the footage request's view models (code 0: the request's, 1: its vehicle picker's):
 * the fragment's parent, the events graph's host, so that the request's pickers and dialogs, which
 * stand beside it there, share them.
 */
class ViewModelOwnerProducer(private val fragment: Fragment, private val code: Int) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = fragment.requireParentFragment()
}

/**
 * The factory of the footage request's view models (code 0: the request's, 1: its vehicle picker's):
 * the fragment's own (Hilt's), which hands them their repositories.
 */
class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>,
    private val code: Int
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.defaultViewModelProviderFactory
}
