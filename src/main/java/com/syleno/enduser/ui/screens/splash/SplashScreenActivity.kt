/*
 * Hosts the splash screen by handing BaseScreenActivity a new SplashFragment from its only
 * override.
 */
package com.syleno.enduser.ui.screens.splash

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import com.syleno.enduser.ui.base.BaseScreenActivity

@SuppressLint("CustomSplashScreen")
class SplashScreenActivity : BaseScreenActivity() {

    override fun createFragment(): Fragment {
        return SplashFragment()
    }
}
