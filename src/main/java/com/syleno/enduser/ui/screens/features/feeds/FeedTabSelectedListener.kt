package com.syleno.enduser.ui.screens.features.feeds

import android.app.Activity
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayout
import com.syleno.enduser.databinding.VehicleHomeBinding
import com.syleno.enduser.ui.screens.vehiclelist.VehicleHomeActivity

/** The tab listener of the tabbed screens; [type] 1 is the vehicle list, whose sorting shows only on its list tab. */
class FeedTabSelectedListener(private val activity: Activity, private val type: Int) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (type == 1 && activity is VehicleHomeActivity) {
            // Tab 0 is the vehicle list; the groups tab has nothing to sort.
            val listTab = tab?.position == 0
            activity.sortMenuItem?.isVisible = listTab
            (activity.binding as VehicleHomeBinding).spinner.isVisible = listTab
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
