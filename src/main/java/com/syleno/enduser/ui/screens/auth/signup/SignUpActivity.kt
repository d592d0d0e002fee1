/*
 * Hosts sign-up: the base screen activity asks createFragment for its content, which is always a
 * new RegistrationFragment.
 */
package com.syleno.enduser.ui.screens.auth.signup

import androidx.fragment.app.Fragment
import com.syleno.enduser.fragments.RegistrationFragment
import com.syleno.enduser.ui.base.BaseScreenActivity

class SignUpActivity : BaseScreenActivity() {

    override fun createFragment(): Fragment {
        return RegistrationFragment()
    }
}
