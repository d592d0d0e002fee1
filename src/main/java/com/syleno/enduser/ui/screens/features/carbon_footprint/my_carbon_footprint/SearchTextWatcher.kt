package com.syleno.enduser.ui.screens.features.carbon_footprint.my_carbon_footprint

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import com.syleno.enduser.ui.screens.pickers.vehicle_picker.VehiclePickerViewModel

/** Lists the vehicles whose registration holds the text typed in the carbon footprint screen's search field. */
class SearchTextWatcher(private val fragment: MyCarbonFootprintFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty()
        // the fragment's own view models: the provider hands back the instances it already made
        ViewModelProvider(fragment)[VehiclePickerViewModel::class.java].search(text)
        (fragment.viewModel as MyCarbonFootprintViewModel).search(text)
    }
}
