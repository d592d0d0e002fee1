/*
 * Shows a help screen whose rows lead elsewhere. The logbook row opens LogbookActivity, and the
 * login row opens a chat at a URL fixed at build time. It also overrides the base default so
 * scrolling does not close the keyboard.
 */
package com.syleno.enduser.ui.screens.features.how_to

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.HowToBinding
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.fleet.BuildConfig
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3

class HowToActivity : BaseActivity() {
    override val closeKeyboardOnScroll: Boolean get() = false

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        return HowToBinding.inflate(layoutInflater)
    }

    /**
     * The toolbar title comes from R3.b with the How_To string resource.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
       (binding as HowToBinding).apply {
           initToolbar(title = R3.b(R.string.How_To, null), toolbar = toolbar)

           logbookRow.setOnClickListener {
               openActivity<LogbookActivity>()
           }

           loginRow.setOnClickListener {
               openTawkToChat(BuildConfig.TAWK_LOGIN_URL)
           }
       }
    }
}
