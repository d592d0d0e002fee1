package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchViewItem

/**
 * Wraps HomeFragment.itemVehicleSearchClickListener as a function object taking a position, a
 * Fleet item and a VehicleItemClick, and forwards each call's three arguments unchanged in the
 * same order.
 */
class ItemVehicleSearchClickListener(private val fragment: HomeFragment) :
    Function3<Int, HomeVehicleSearchViewItem.Fleet, HomeVehicleSearchAdapter.VehicleItemClick, Unit> {
    override fun invoke(
        p1: Int,
        p2: HomeVehicleSearchViewItem.Fleet,
        p3: HomeVehicleSearchAdapter.VehicleItemClick
    ) {
        fragment.itemVehicleSearchClickListener(p1, p2, p3)
    }
}
