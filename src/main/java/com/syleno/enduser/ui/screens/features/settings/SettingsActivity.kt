package com.syleno.enduser.ui.screens.features.settings

import androidx.fragment.app.Fragment
import com.syleno.enduser.ui.base.BaseScreenActivity

class SettingsActivity : BaseScreenActivity() {

    /**
     * Every call returns a new SettingsFragment instance.
     */
    override fun createFragment(): Fragment = SettingsFragment()
}
