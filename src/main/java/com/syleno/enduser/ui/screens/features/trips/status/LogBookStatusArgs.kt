/*
 * Carries the status picker's trip, id and chosen status through a Bundle, and builds the move
 * from the picker to the add and edit screen.
 */
package com.syleno.enduser.ui.screens.features.trips.status

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.syleno.enduser.ui.screens.features.trips.notes.TripType
import com.syleno.fleet.R

/** The status picker's arguments: the trip, its id, and the status it has on the entry screen. */
data class LogBookStatusArgs(val tripType: TripType, val tripId: String, val selectedStatus: TripStatus?) : NavArgs {

    /**
     * A null selectedStatus is stored as null, and fromBundle reads it back as null.
     */
    fun toBundle(): Bundle = bundleOf("tripType" to tripType, "tripId" to tripId, "selectedStatus" to selectedStatus)

    companion object {
        // The trip and id are required: a missing key makes fromBundle throw.
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LogBookStatusArgs(
            BundleCompat.getParcelable(bundle, "tripType", TripType::class.java)!!,
            bundle.getString("tripId")!!,
            BundleCompat.getParcelable(bundle, "selectedStatus", TripStatus::class.java)
        )
    }
}

object LogBookStatusFragmentDirections {
    /** To the screen that adds a status ([viewType] ADD) or renames [tripStatus] (EDIT). */
    fun actionLogBookStatusFragmentToAddLogBookStatusFragment(
        tripId: String,
        tripType: TripType,
        viewType: LogBookStatusHeaderType,
        isImportant: Boolean = false,
        tripStatus: TripStatus? = null
    ): NavDirections = object : NavDirections {
        override val actionId = R.id.action_logBookStatusFragment_to_addLogBookStatusFragment
        // viewType goes in as a Serializable enum and tripStatus as a Parcelable, under the keys
        // AddLogBookStatusArgs reads; the trip, its id and isImportant are stored as well.
        override val arguments = bundleOf(
            "tripId" to tripId, "tripType" to tripType, "viewType" to viewType, "isImportant" to isImportant, "tripStatus" to tripStatus
        )
    }
}
