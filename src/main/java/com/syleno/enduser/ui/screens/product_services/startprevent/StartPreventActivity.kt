package com.syleno.enduser.ui.screens.product_services.startprevent

import androidx.fragment.app.Fragment
import com.syleno.enduser.ui.base.BaseScreenActivity

/**
 * Hosts StartPreventFragment as this screen's only content; all start-prevent behaviour lives in
 * that fragment.
 */
class StartPreventActivity : BaseScreenActivity() {
    override fun createFragment(): Fragment = StartPreventFragment()
}
