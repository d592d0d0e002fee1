package com.syleno.enduser.ui.screens.landing

import androidx.fragment.app.Fragment

import com.syleno.enduser.fragments.ContactMeFragment
import com.syleno.enduser.ui.base.BaseScreenActivity

class LandingActivity : BaseScreenActivity() {

    /**
     * The landing page before login: the contact-me form.
     */
    override fun createFragment(): Fragment {
        return ContactMeFragment()
    }
}
