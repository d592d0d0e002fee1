package com.syleno.enduser.ui.screens.features.trips

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.syleno.fleet.R

/** The move to the trips filter; its [arguments] are set by name before it is followed. */
class TripsFilterDirection : NavDirections {
    override val actionId = R.id.action_tripsHomeFragment_to_tripsFilterFragment
    override val arguments = Bundle()
}

/** Puts [value] in the bundle under [key], as bundleOf does. */
operator fun Bundle.set(key: String, value: Any?) = putAll(bundleOf(key to value))
