/*
 * Splits a nullable pair into its Long and its vehicle list for onReceiveVehicleDetailsFetch,
 * ignoring a null pair.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import com.syleno.enduser.network.apimodel.VehicleDetailsFetch

suspend fun BottomMenuDetailsFragment.observeDataVehicleDetails(it: kotlin.Pair<Long?, List<VehicleDetailsFetch>>?) {
        it?.let {
            onReceiveVehicleDetailsFetch(it.first, it.second)
        }
    }
