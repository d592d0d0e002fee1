/*
 * Recomputes the summary text on each days emission, from all the trips of all the days. It shows
 * their count, their summed distances divided by 1000 (a null distance counts as 0), and their
 * summed trip times.
 */
package com.syleno.enduser.ui.screens.features.trips.tabs.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.syleno.enduser.databinding.TripsSummaryBinding
import com.syleno.enduser.ui.screens.features.trips.TripsPageFragment
import com.syleno.fleet.R
import java.time.Duration
import java.time.LocalTime

/** The summary tab: how many trips the chosen vehicle made in the chosen days, how far and how long. */
class TripsSummaryFragment : TripsPageFragment<TripsSummaryBinding>() {

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        TripsSummaryBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        tripsViewModel.days.observe(viewLifecycleOwner) { days ->
            val trips = days.flatMap { it.second }
            // Each tripTime is read as a time of day. For example, "01:30:00" and "00:45:00" add
            // up to 8100 seconds, which is shown as 2:15.
            val driving = trips.fold(Duration.ZERO) { total, trip -> total + Duration.ofSeconds(LocalTime.parse(trip.tripTime).toSecondOfDay().toLong()) }
            binding.tvSummary.text = getString(
                R.string.trips_summary_text,
                trips.size,
                trips.sumOf { it.tripDistance ?: 0 } / 1000.0,
                "%d:%02d".format(driving.toHours(), driving.toMinutesPart())
            )
        }
    }
}
