package com.syleno.enduser.ui.screens.landing

import androidx.fragment.app.Fragment

import com.syleno.enduser.ui.base.BaseScreenActivity

class LandingActivity : BaseScreenActivity() {

    /**
     * Hosts an EventTypesObserver, so the fragment shown here is not a landing-specific one.
     */
    override fun createFragment(): Fragment {
        return EventTypesObserver()
    }
}
