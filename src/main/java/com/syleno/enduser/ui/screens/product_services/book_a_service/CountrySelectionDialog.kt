/*
 * Lists the names from the activity's BookAServiceViewModel.phoneCountryList. The tapped index is
 * posted as a result on the parent fragment manager. Whoever reads it must look the country up in
 * that same list, in the same order.
 */
package com.syleno.enduser.ui.screens.product_services.book_a_service

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.syleno.fleet.R

/** Lists the form's phone countries; the index picked answers as "dialogResult" under "COUNTRY_SELECTION_DIALOG". */
class CountrySelectionDialog : DialogFragment() {

    /**
     * Scoped to the activity, so the dialog reads the list held by the activity's shared instance.
     */
    private val bookingViewModel: BookAServiceViewModel by activityViewModels()

    /**
     * A tap on an item also dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.Please_select_country)
            .setItems(bookingViewModel.phoneCountryList.map { it.name }.toTypedArray()) { _, which ->
                parentFragmentManager.setFragmentResult("COUNTRY_SELECTION_DIALOG", bundleOf("dialogResult" to which))
            }
            .create()
}
