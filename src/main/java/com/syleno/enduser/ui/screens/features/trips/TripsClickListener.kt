package com.syleno.enduser.ui.screens.features.trips

import android.app.DatePickerDialog
import android.view.View
import androidx.navigation.fragment.findNavController
import com.syleno.fleet.R
import java.time.LocalDate

/**
 * The trips screen's clicks, one [code] a view: 0 clears the registration search, 1 and 2 close the
 * search, 3 opens the trips filter, 4 the logbook and 5 picks the day whose trips are listed.
 */
class TripsClickListener(private val fragment: TripsHomeFragment, private val code: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (code) {
            0 -> fragment.binding.etRegistration.text = null
            1, 2 -> {
                fragment.hideKeyboard()
                fragment.viewModel.flagFlow.value = false
                fragment.binding.etRegistration.clearFocus()
            }
            3 -> fragment.openTripsFilter()
            4 -> fragment.findNavController().navigate(R.id.getStartLogBookFragment)
            5 -> {
                val day = fragment.viewModel.dateRange.value?.first ?: return
                DatePickerDialog(v.context, { _, year, month, dayOfMonth ->
                    fragment.viewModel.selectDay(LocalDate.of(year, month + 1, dayOfMonth))
                }, day.year, day.monthValue - 1, day.dayOfMonth).apply {
                    datePicker.maxDate = System.currentTimeMillis()
                }.show()
            }
        }
    }
}
