/*
 * Adapts an activity into a no-argument function returning its view model store, read again on
 * every call.
 */
package com.syleno.enduser.ui.screens.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// Supplies the activity's view model store.
class HomeViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
