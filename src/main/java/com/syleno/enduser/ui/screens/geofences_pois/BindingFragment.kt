package com.syleno.enduser.ui.screens.geofences_pois

import androidx.viewbinding.ViewBinding
import com.syleno.enduser.ui.base.BaseFragment2

/** The geofence screens' name for [BaseFragment2]: a fragment showing the view binding [VB]. */
abstract class BindingFragment<VB : ViewBinding> : BaseFragment2<VB>()
