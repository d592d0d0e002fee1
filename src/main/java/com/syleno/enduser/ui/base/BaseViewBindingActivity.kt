package com.syleno.enduser.ui.base

import androidx.viewbinding.ViewBinding

/** A [BaseActivity] whose binding has its own type. */
abstract class BaseViewBindingActivity<VB : ViewBinding> : BaseActivity() {

    @Suppress("UNCHECKED_CAST")
    override val binding: VB get() = super.binding as VB
}
