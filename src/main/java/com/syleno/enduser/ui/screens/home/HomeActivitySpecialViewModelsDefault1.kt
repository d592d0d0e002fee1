/*
 * Adapts an activity into a no-argument function for code that expects a factory producer, reading
 * the factory again on every call.
 */
package com.syleno.enduser.ui.screens.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// Supplies the activity's default view model factory.
class HomeViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
