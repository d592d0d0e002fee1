/*
 * Hosts the live stream screen, using the live vision layout with a toolbar whose title is a fixed
 * feature text.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.live_stream

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.ActivityLiveVisionBinding
import com.syleno.enduser.ui.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class LiveVisionActivity : Hilt_LiveVisionActivity() {
    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding
            = ActivityLiveVisionBinding.inflate(layoutInflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        initToolbar(
            title = VasFeature.LiveVision.LIVE_STREAM_UI_TEXT,
            toolbar = (binding as ActivityLiveVisionBinding).toolbar
        )
    }
}
