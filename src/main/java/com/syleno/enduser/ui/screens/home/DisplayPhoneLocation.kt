package com.syleno.enduser.ui.screens.home

import android.location.Location

/**
 * Shows the user's phone location on the map once the map scope is ready
 */
internal fun HomeFragment.displayPhoneLocation(location: Location?) {
    // A null location does nothing, so the map keeps what it showed.
    location?.let {
        mapViewPhoneLocation?.displayPhoneLocation(it)
    }
}
