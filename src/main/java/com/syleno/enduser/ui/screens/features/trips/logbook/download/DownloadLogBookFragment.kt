package com.syleno.enduser.ui.screens.features.trips.logbook.download

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.syleno.enduser.databinding.DownloadLogBookBinding
import com.syleno.enduser.ui.screens.features.trips.TripsPageFragment
import com.syleno.fleet.R

/**
 * The logbook's download: the listed trips of the chosen vehicle and days as a CSV logbook, one
 * line a trip, handed to the app that the user picks to keep or send it.
 */
class DownloadLogBookFragment : TripsPageFragment<DownloadLogBookBinding>() {

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        DownloadLogBookBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        binding.btnDownload.setOnClickListener {
            val vehicle = tripsViewModel.selectedVehicle.value?.registration.orEmpty()
            val lines = tripsViewModel.days.value.orEmpty().flatMap { it.second }.map { trip ->
                listOf(vehicle, trip.startTimestamp, trip.endTimestamp, trip.startLocation, trip.endLocation,
                    "%.1f".format((trip.tripDistance ?: 0) / 1000.0), trip.tripTypeDescription, trip.clientTripDescription)
                    .joinToString(",") { "\"" + it.orEmpty().replace("\"", "\"\"") + "\"" }
            }
            val csv = (listOf(getString(R.string.logbook_csv_header)) + lines).joinToString("\n")
            val send = Intent(Intent.ACTION_SEND).setType("text/csv")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.logbook_csv_subject, vehicle))
                .putExtra(Intent.EXTRA_TEXT, csv)
            startActivity(Intent.createChooser(send, getString(R.string.logbook_download)))
        }
    }
}
