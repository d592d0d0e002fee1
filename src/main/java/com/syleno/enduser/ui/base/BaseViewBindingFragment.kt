package com.syleno.enduser.ui.base

import android.content.Intent
import android.provider.Settings
import androidx.viewbinding.ViewBinding

/** The pickers' and forms' name for [BaseBindingFragment]: a fragment showing the view binding [VB]. */
abstract class BaseViewBindingFragment<VB : ViewBinding> : BaseBindingFragment<VB>() {

    /** Opens the phone's location settings, to turn location services on. */
    fun launchLocationSettings() = startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
}
