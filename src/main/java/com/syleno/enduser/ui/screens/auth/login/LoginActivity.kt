/*
 * Login screen activity whose only behaviour is returning a new LoginFragment from the inherited
 * createFragment hook.
 */
package com.syleno.enduser.ui.screens.auth.login

import androidx.fragment.app.Fragment
import com.syleno.enduser.fragments.LoginFragment
import com.syleno.enduser.ui.base.BaseScreenActivity

class LoginActivity : BaseScreenActivity() {

    override fun createFragment(): Fragment {
        return LoginFragment()
    }
}
