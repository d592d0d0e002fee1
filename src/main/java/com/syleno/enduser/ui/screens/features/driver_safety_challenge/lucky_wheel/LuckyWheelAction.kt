package com.syleno.enduser.ui.screens.features.driver_safety_challenge.lucky_wheel

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The factory of a view model that [fragment] shares with its [owner], one [code] a screen (16: the
 * footage duration picker): the owner's own, else the fragment's.
 */
class LuckyWheelAction(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>,
    private val code: Int
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
}
