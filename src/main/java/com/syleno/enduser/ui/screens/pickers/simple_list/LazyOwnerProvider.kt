package com.syleno.enduser.ui.screens.pickers.simple_list

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * What a view model lazy needs of its (lazily found) [owner]: an even [code] its store, an odd one
 * its creation extras.
 */
class LazyOwnerProvider<T>(private val owner: Lazy<ViewModelStoreOwner>, private val code: Int) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = if (code % 2 == 0) owner.value.viewModelStore as T
    else ((owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty) as T
}
