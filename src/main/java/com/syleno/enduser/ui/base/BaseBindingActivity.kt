package com.syleno.enduser.ui.base

import androidx.viewbinding.ViewBinding

/** The feature screens' name for [BaseViewBindingActivity]: an activity showing the view binding [VB]. */
abstract class BaseBindingActivity<VB : ViewBinding> : BaseViewBindingActivity<VB>()
