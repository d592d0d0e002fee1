package com.syleno.enduser.ui.screens.features.trips

import android.os.Bundle

/**
 * The answers of the trips screen's warnings, one [code] a warning (0 cancel the notes, 1 unsaved
 * logbook, 2 unsaved changes): going on leaves the screen, cancelling stays.
 */
class TripsResultListener(private val fragment: TripsHomeFragment, private val code: Int) : (String, Bundle) -> Unit {

    override fun invoke(key: String, result: Bundle) {
        if (result.getString("RESULT") == "FIRST_BTN") fragment.activity?.finish()
    }
}
