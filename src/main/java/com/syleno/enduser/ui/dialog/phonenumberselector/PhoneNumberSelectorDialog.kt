/*
 * Lists the repository's countries as single-choice items; one tap posts the chosen Country as a
 * fragment result and closes the dialog. Set the current country and the result's fragment manager
 * before the dialog is built, because they are read only then.
 */
package com.syleno.enduser.ui.dialog.phonenumberselector

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.data.country.toCountry
import com.syleno.enduser.repository.CountryRepository
import com.syleno.fleet.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The countries the app serves, the current one checked; the picked country is the fragment result
 * "result" under this dialog's tag, set on the fragment manager given to [withFragmentManager].
 */
@AndroidEntryPoint(DialogFragment::class)
class PhoneNumberSelectorDialog : Hilt_PhoneNumberSelectorDialog() {

    @Inject lateinit var countryRepository: CountryRepository

    /**
     * Kept only in memory, so after the dialog is recreated the result goes to
     * parentFragmentManager.
     */
    private var resultFragmentManager: FragmentManager? = null
    private var country: Country? = null

    fun withFragmentManager(fragmentManager: FragmentManager) = apply { resultFragmentManager = fragmentManager }

    /**
     * Only the name is compared when the current row is checked. With no match, the index is -1
     * and no row starts checked.
     */
    fun setCountry(country: Country) {
        this.country = country
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reads the repository's value once, so an open dialog does not follow later changes to
        // the list.
        val countries = countryRepository.countries.value.map { it.toCountry() }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.Please_select_country)
            .setSingleChoiceItems(countries.map { it.name }.toTypedArray(), countries.indexOfFirst { it.name == country?.name }) { _, index ->
                (resultFragmentManager ?: parentFragmentManager).setFragmentResult(arguments?.getString("requestKey") ?: tag.orEmpty(), bundleOf("result" to countries[index]))
                // The result's key is the "requestKey" argument if there is one, else the dialog's
                // tag.
                dismiss()
            }
            .create()
    }
}
