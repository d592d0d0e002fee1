package com.syleno.enduser.ui.screens.product_services.startprevent

import androidx.fragment.app.Fragment
import com.syleno.enduser.ui.base.BaseScreenActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hosts StartPreventFragment as this screen's only content; all start-prevent behaviour lives in
 * that fragment.
 */
@AndroidEntryPoint(BaseScreenActivity::class)
class StartPreventActivity : Hilt_StartPreventActivity() {
    override fun createFragment(): Fragment = StartPreventFragment()
}
