package com.syleno.enduser.ui.base

import androidx.viewbinding.ViewBinding

/** The feature screens' name for [BaseFragment2]: a fragment showing the view binding [VB]. */
abstract class BaseBindingFragment<VB : ViewBinding> : BaseFragment2<VB>()
