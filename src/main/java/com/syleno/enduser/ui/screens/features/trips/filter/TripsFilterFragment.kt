/*
 * Presets the filter's vehicle and day range from the arguments, lets the buttons change them, and
 * repaints the three buttons through showChoices after each change. The chosen values live only in
 * this fragment's fields until Apply copies them into the shared tripsViewModel and leaves the
 * screen. The two date handlers keep the start no later than the end, so Apply always writes an
 * ordered range.
 */
package com.syleno.enduser.ui.screens.features.trips.filter

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.navigation.fragment.findNavController
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.databinding.TripsFilterBinding
import com.syleno.enduser.ui.screens.features.trips.TripsPageFragment
import ct.utils.navigation.wrappers.NavLocalDateTime
import ct.utils.strings.StringRef
import java.time.LocalDate

/**
 * The trips filter: the vehicle and the first and last day whose trips are listed, preset from the
 * arguments that the trips screen sends; applying them lists that vehicle's trips of those days.
 */
class TripsFilterFragment : TripsPageFragment<TripsFilterBinding>() {

    /**
     * Null until the arguments preset a vehicle or the user picks one; Apply writes it as it
     * stands, null included.
     */
    private var vehicle: FleetList? = null
    /**
     * Both days default to today when the arguments carry no preset date.
     */
    private var startDay: LocalDate = LocalDate.now()
    private var endDay: LocalDate = LocalDate.now()

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        TripsFilterBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        val args = requireArguments()
        vehicle = BundleCompat.getParcelable(args, "preSelectVehicle", FleetList::class.java)
        // Only the date part is kept; Apply rebuilds the times from the days.
        BundleCompat.getParcelable(args, "preSelectStartDate", NavLocalDateTime::class.java)?.let { startDay = it.localDateTime.toLocalDate() }
        BundleCompat.getParcelable(args, "preSelectEndDate", NavLocalDateTime::class.java)?.let { endDay = it.localDateTime.toLocalDate() }
        // The toolbar is set up only when a title is passed.
        BundleCompat.getParcelable(args, "toolbarTitle", StringRef::class.java)?.let { initToolbar(it, binding.toolbar) }
        // Resolved once here; without it the vehicle dialog gets a null title.
        val pickerTitle = BundleCompat.getParcelable(args, "vehiclePickerTitle", StringRef::class.java)?.getString(resources)
        // Shows the presets before any button is tapped.
        showChoices()
        binding.btnVehicle.setOnClickListener {
            // An absent fleet model gives an empty list; the tapped index maps back into this same
            // list, since the dialog's rows are built from it.
            val fleet = DataHelper.instance.getFleetListModel()?.fleetlist.orEmpty()
            AlertDialog.Builder(requireContext()).setTitle(pickerTitle)
                .setItems(fleet.map { it.registration }.toTypedArray()) { _, index -> vehicle = fleet[index]; showChoices() }
                .show()
        }
        // Picking a start day after the end day moves the end day to it too; for example, a start
        // three days past the end gives a one-day range.
        binding.btnStartDate.setOnClickListener { pickDay(startDay) { startDay = it; if (endDay < it) endDay = it } }
        // Likewise, an end day before the start pulls the start day back to it.
        binding.btnEndDate.setOnClickListener { pickDay(endDay) { endDay = it; if (startDay > it) startDay = it } }
        binding.btnApply.setOnClickListener {
            tripsViewModel.selectedVehicleMutable.value = vehicle
            // The range runs from midnight of the first day to 23:59:59 of the last; a single day
            // gives 00:00:00 to 23:59:59 of that day.
            tripsViewModel.dateRange.value = startDay.atStartOfDay() to endDay.atTime(23, 59, 59)
            // The "dates" filter is flagged only when the range spans more than one day; a one-day
            // range leaves the set empty.
            tripsViewModel.filtersFlow.value = if (startDay == endDay) emptySet() else setOf("dates")
            // Leaves the filter once the shared model holds every choice.
            findNavController().navigateUp()
        }
    }

    private fun pickDay(day: LocalDate, onPicked: (LocalDate) -> Unit) {
        // The dialog counts months from zero, so one is added to the picked month and taken from
        // the preset; maxDate blocks days after today.
        DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            onPicked(LocalDate.of(year, month + 1, dayOfMonth))
            showChoices()
        }, day.year, day.monthValue - 1, day.dayOfMonth).apply { datePicker.maxDate = System.currentTimeMillis() }.show()
    }

    private fun showChoices() {
        // A null vehicle leaves the button's text empty.
        binding.btnVehicle.text = vehicle?.registration
        // LocalDate prints in ISO form, year-month-day.
        binding.btnStartDate.text = startDay.toString()
        binding.btnEndDate.text = endDay.toString()
    }
}
