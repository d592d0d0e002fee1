package com.syleno.enduser.ui.screens.product_services.livevision.events

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.ActivityVisionEventsBinding
import com.syleno.enduser.ui.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

/** The vision events screen: its layout hosts the events graph (list, filters, details, footage request). */
@AndroidEntryPoint(BaseActivity::class)
class VisionEventsHomeActivity : Hilt_VisionEventsHomeActivity() {

    /**
     * Scrolling on this screen does not close the keyboard.
     */
    override val closeKeyboardOnScroll: Boolean = false

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        return ActivityVisionEventsBinding.inflate(layoutInflater)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
    }
}
