package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchViewItem

/**
 * Wraps HomeFragment.itemGroupSearchClickListener as a function object taking a position, a Group
 * item and a GroupItemClick, and forwards each call's three arguments unchanged in the same order.
 */
class ItemGroupSearchClickListener(private val fragment: HomeFragment) :
    Function3<Int, HomeVehicleSearchViewItem.Group, HomeVehicleSearchAdapter.GroupItemClick, Unit> {
    override fun invoke(
        p1: Int,
        p2: HomeVehicleSearchViewItem.Group,
        p3: HomeVehicleSearchAdapter.GroupItemClick
    ) {
        fragment.itemGroupSearchClickListener(p1, p2, p3)
    }
}
