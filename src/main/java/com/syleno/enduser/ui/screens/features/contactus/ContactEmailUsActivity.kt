package com.syleno.enduser.ui.screens.features.contactus

import androidx.fragment.app.Fragment

import com.syleno.enduser.ui.base.BaseScreenActivity

/**
 * Hosts ContactUsFragment inside the shared single-fragment screen shell from BaseScreenActivity.
 */
class ContactEmailUsActivity : BaseScreenActivity() {
    override fun createFragment(): Fragment = ContactUsFragment()
}
