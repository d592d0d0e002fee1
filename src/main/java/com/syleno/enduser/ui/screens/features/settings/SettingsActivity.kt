/*
 * Settings screen: overrides createFragment from its Hilt-generated base to return a new
 * SettingsFragment on each call.
 */
package com.syleno.enduser.ui.screens.features.settings

import androidx.fragment.app.Fragment
import com.syleno.enduser.ui.base.BaseScreenActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseScreenActivity::class)
class SettingsActivity : Hilt_SettingsActivity() {

    override fun createFragment(): Fragment = SettingsFragment()
}
