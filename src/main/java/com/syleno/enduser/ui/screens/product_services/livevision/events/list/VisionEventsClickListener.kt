/*
 * Runs one of five controls of the events list, picked by code; codes outside 0 to 4 do nothing.
 * Every click reads the fragment's view model as a VisionEventsViewModel. The date range path
 * converts between the view model's epoch seconds in the device's zone and the date picker's
 * UTC-midnight milliseconds, in both directions.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.list

import android.view.View
import androidx.core.util.Pair
import androidx.navigation.fragment.findNavController
import com.google.android.material.datepicker.MaterialDatePicker
import com.syleno.enduser.ui.screens.product_services.livevision.events.EventsTime
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsViewModel
import com.syleno.fleet.R
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset

/**
 * The vision events list's clicks, one [code] a control: 0 picks the days listed, 1 opens the vehicle
 * filter, 2 the event type filter, 3 clears both filters and 4 opens the footage request.
 */
class VisionEventsClickListener(private val fragment: VisionEventsListFragment, private val code: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val viewModel = fragment.viewModel as VisionEventsViewModel
        when (code) {
            0 -> pickDays(viewModel)
            1 -> fragment.findNavController().navigate(R.id.action_visionEventsListFragment_to_multipleVehiclePickerFragment)
            2 -> fragment.findNavController().navigate(R.id.action_visionEventsListFragment_to_multipleEventsPickerFragment)
            3 -> viewModel.clearFilters()
            4 -> fragment.findNavController().navigate(R.id.action_visionEventsListFragment_to_visionEventsRequestFootageFragment)
        }
    }

    private fun pickDays(viewModel: VisionEventsViewModel) {
        val zone = ZoneId.systemDefault()
        // The picker's days are UTC midnights.
        fun utcDay(epochSecond: Long) = Instant.ofEpochSecond(epochSecond).atZone(zone).toLocalDate()
            .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        // Each end of the current range becomes the local day it falls on, then that day's UTC
        // midnight: 23:30 UTC is 01:30 the next day in UTC+2, so the picker preselects that next
        // day.
        val time = viewModel.getSelectedEventsTime()
        val picker = MaterialDatePicker.Builder.dateRangePicker()
            .setSelection(Pair(utcDay(time.from), utcDay(time.until)))
            .build()
        picker.addOnPositiveButtonClickListener { range ->
            fun day(millis: Long) = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
            val from = day(range.first).atStartOfDay(zone).toEpochSecond()
            // The end is the last second of the picked end day in the device's zone, the next
            // day's local midnight minus one, so a one-day range spans 86399 seconds on a day with
            // no clock change.
            val until = day(range.second).plusDays(1).atStartOfDay(zone).toEpochSecond() - 1
            viewModel.setSelectedEventsTime(EventsTime(from, until))
        }
        picker.show(fragment.childFragmentManager, DATE_RANGE_PICKER)
    }

    private companion object {
        const val DATE_RANGE_PICKER = "VISION_EVENTS_DATE_RANGE_PICKER"
    }
}
