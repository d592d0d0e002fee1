package com.syleno.enduser.ui.screens.pickers.vehicle_picker

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

/** The owner of a picker's view model, one [code] a picker (3: the footage duration picker): the picker's parent, which it shares it with. */
class ArgsBundleProvider(private val fragment: Fragment, private val code: Int) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = fragment.requireParentFragment()
}
