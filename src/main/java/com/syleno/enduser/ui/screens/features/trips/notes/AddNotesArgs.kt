/*
 * Carries the entry screen's trip and id through a Bundle and builds the move to the status
 * picker, which passes the trip, its id and the status chosen so far.
 */
package com.syleno.enduser.ui.screens.features.trips.notes

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.syleno.enduser.ui.screens.features.trips.status.LogBookStatusArgs
import com.syleno.enduser.ui.screens.features.trips.status.TripStatus
import com.syleno.fleet.R

/** The entry screen's arguments: the trip, and its id (the trip's start_terminal_event_id). */
data class AddNotesArgs(val tripType: TripType, val tripId: String) : NavArgs {

    /**
     * These keys must match those that fromBundle reads.
     */
    fun toBundle(): Bundle = bundleOf("tripType" to tripType, "tripId" to tripId)

    companion object {
        // Both values are required: a missing key makes fromBundle throw.
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            AddNotesArgs(BundleCompat.getParcelable(bundle, "tripType", TripType::class.java)!!, bundle.getString("tripId")!!)
    }
}

object AddNotesFragmentDirections {
    fun actionAddNotesFragmentToLogBookStatusFragment(tripType: TripType, tripId: String, selectedStatus: TripStatus?): NavDirections =
        object : NavDirections {
            override val actionId = R.id.action_addNotesFragment_to_logBookStatusFragment
            // Built by LogBookStatusArgs so the picker's fromBundle reads the same keys.
            override val arguments = LogBookStatusArgs(tripType, tripId, selectedStatus).toBundle()
        }
}
