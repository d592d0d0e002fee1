/*
 * Builds the objective sheet's arguments from a bundle under the keys "missionTitle" and
 * "missionObjective", the keys the missions screen's click puts in. A missing key gives null.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.mission_objective

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import com.syleno.enduser.network.apimodel.challenge.ChallengeOngoingEventsResponse.Mission.MissionObjective

/** The mission objective sheet's arguments: the mission's title and its objective with tips. */
data class MissionObjectiveFragmentArgs(
    val missionTitle: String? = null,
    val missionObjective: MissionObjective? = null
) : NavArgs {
    companion object {
        /**
         * JvmStatic lets Java callers call fromBundle on the class itself; on Android 13 and later
         * the typed getParcelable is used.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): MissionObjectiveFragmentArgs = MissionObjectiveFragmentArgs(
            bundle.getString("missionTitle"),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelable("missionObjective", MissionObjective::class.java)
            else @Suppress("DEPRECATION") bundle.getParcelable("missionObjective")
        )
    }
}
