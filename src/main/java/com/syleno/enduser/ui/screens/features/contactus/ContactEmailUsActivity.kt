/*
 * Hosts ContactUsFragment as the whole content of a Hilt-injected screen activity.
 */
package com.syleno.enduser.ui.screens.features.contactus

import androidx.fragment.app.Fragment

import com.syleno.enduser.ui.base.BaseScreenActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseScreenActivity::class)
class ContactEmailUsActivity : Hilt_ContactEmailUsActivity() {
    override fun createFragment(): Fragment = ContactUsFragment()
}
