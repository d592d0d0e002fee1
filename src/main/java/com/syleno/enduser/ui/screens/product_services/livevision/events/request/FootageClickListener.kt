package com.syleno.enduser.ui.screens.product_services.livevision.events.request

import android.view.View
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.syleno.fleet.R
import java.time.Instant
import java.time.ZoneOffset

/**
 * The footage request's clicks, one [code] a control: 0 picks the vehicle, 1 the length, 2 the start
 * (a day, today at first, then its time) and 3 sends the request.
 */
class FootageClickListener(private val fragment: VisionEventsRequestFootageFragment, private val code: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val viewModel = fragment.getFootageViewModel()
        when (code) {
            0 -> viewModel.navigateTo(R.id.action_visionEventsRequestFootageFragment_to_singleVehiclePickerListFragment)
            1 -> viewModel.navigateTo(R.id.action_visionEventsRequestFootageFragment_to_visionEventRequestFootageDurationFragment)
            2 -> {
                val picker = MaterialDatePicker.Builder.datePicker()
                    .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                    .setCalendarConstraints(CalendarConstraints.Builder().setValidator(DateValidatorPointBackward.now()).build())
                    .build()
                // The picker's day is a UTC midnight.
                picker.addOnPositiveButtonClickListener { millis ->
                    viewModel.onDatePicked(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate())
                }
                picker.show(fragment.childFragmentManager, fragment.datePickerTag)
            }
            3 -> viewModel.submit()
        }
    }
}
