package com.syleno.enduser.ui.screens.vehiclelist

import android.view.MenuItem
import com.syleno.enduser.databinding.VehicleHomeBinding

/** The vehicle list's menu items: [type] 0 refreshes the list, 1 opens the sort choices. */
class VehicleHomeMenuListener(private val activity: VehicleHomeActivity, private val type: Int) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (type) {
            0 -> activity.viewModel.refresh()
            1 -> (activity.binding as VehicleHomeBinding).spinner.performClick()
        }
        return true
    }
}
