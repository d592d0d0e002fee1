/*
 * Builds the trips tab from the shared trips view model. Each emission of days is flattened into
 * one list of header strings, empty-day strings and trip models. The inner adapter shows each
 * string in a plain text row and each trip in a trip row. Tapping a trip row loads its points
 * through the view model and then opens the simulator. Its logbook button navigates to the logbook
 * graph with the trip's data as arguments.
 */
package com.syleno.enduser.ui.screens.features.trips.tabs.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemTripRowBinding
import com.syleno.enduser.databinding.TripsDayListBinding
import com.syleno.enduser.models.TripListModel
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.ui.screens.features.trips.TripsPageFragment
import com.syleno.enduser.ui.screens.features.trips.notes.AddNotesArgs
import com.syleno.enduser.ui.screens.features.trips.notes.TripType
import com.syleno.fleet.R
import java.time.format.DateTimeFormatter

/**
 * The trips tab: each day of the chosen range under its header, with the chosen vehicle's trips of
 * that day or a line saying it has none. A trip replays on the map when tapped; its logbook button
 * opens its logbook entry (its status, title and notes).
 */
class TripsDayListFragment : TripsPageFragment<TripsDayListBinding>() {

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        TripsDayListBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        val adapter = TripsDayAdapter()
        binding.rvTrips.layoutManager = LinearLayoutManager(context)
        binding.rvTrips.adapter = adapter
        // With no vehicle chosen, the list is a single prompt line, whatever days holds. Otherwise
        // each day adds its formatted header and then its trips, or one no-trips line. For
        // example, two days, the first with two trips and the second with none, give five rows.
        tripsViewModel.days.observe(viewLifecycleOwner) { days ->
            adapter.rows = if (tripsViewModel.selectedVehicle.value == null) listOf(getString(R.string.trips_choose_vehicle))
            else days.flatMap { (header, trips) ->
                listOf(header.day.format(DAY)) + trips.ifEmpty { listOf(getString(R.string.trips_no_trips)) }
            }
        }
    }

    /**
     * The simulator starts only after the view model has loaded the trip's points, and only when
     * the host activity is a BaseActivity.
     */
    private fun openSimulator(trip: TripListModel) = tripsViewModel.loadTripPoints(trip) {
        (activity as? BaseActivity)?.let { startActivity(it.callManager.screen(it, "features.trips.simulator.TripsSimulatorActivity")) }
    }

    /**
     * The trip type id arrives as a string; one that does not parse as an Int is passed on as
     * null.
     */
    private fun openLogbookEntry(trip: TripListModel) = findNavController().navigate(
        R.id.nav_graph_trips_logbook,
        AddNotesArgs(
            TripType(trip.vehicleId.toLong(), trip.startTimestamp, trip.endTimestamp, trip.clientTripTypeId?.toIntOrNull(),
                trip.tripTypeDescription, trip.clientTripDescription, trip.clientTripAdditionalDescription),
            trip.startTerminalEventId
        ).toBundle()
    )

    /**
     * Characters 11 to 15 of each timestamp give the hour and minute when it is written in the
     * yyyy-MM-ddTHH:mm form. The distance is divided by 1000, so 12345 becomes 12.345 and a null
     * distance becomes 0.0. A blank client description is left out of the joined type line.
     */
    private fun tripText(trip: TripListModel) = getString(
        R.string.trips_row,
        trip.startTimestamp.substring(11, 16),
        trip.endTimestamp.substring(11, 16),
        (trip.tripDistance ?: 0) / 1000.0,
        trip.tripTime,
        trip.startLocation,
        trip.endLocation,
        listOfNotNull(trip.tripTypeDescription, trip.clientTripDescription?.ifBlank { null }).joinToString(" · ")
    )

    /** The rows: a day's header or empty-day line as text, else a trip. */
    private inner class TripsDayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var rows: List<Any> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = rows.size

        override fun getItemViewType(position: Int) = if (rows[position] is TripListModel) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = if (viewType == 1) ItemTripRowBinding.inflate(inflater, parent, false).root
            else inflater.inflate(android.R.layout.simple_list_item_1, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A row that is not a trip must be a String, and it is shown in the simple_list_item_1
            // TextView.
            val trip = rows[position] as? TripListModel ?: return run { (holder.itemView as TextView).text = rows[position] as String }
            val row = ItemTripRowBinding.bind(holder.itemView)
            row.tvTrip.text = tripText(trip)
            row.root.setOnClickListener { openSimulator(trip) }
            row.btnLogbook.setOnClickListener { openLogbookEntry(trip) }
        }
    }

    companion object {
        private val DAY = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy")
    }
}
