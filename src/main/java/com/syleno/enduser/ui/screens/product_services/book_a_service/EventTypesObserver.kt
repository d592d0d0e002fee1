package com.syleno.enduser.ui.screens.product_services.book_a_service

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.syleno.enduser.ui.screens.product_services.book_a_service.service_centers_picker.ServiceCenterPickerFragment
import com.syleno.enduser.ui.screens.product_services.book_a_service.service_type_picker.ServiceTypePickerFragment

/**
 * The booking pickers' observers and back-press handler (R8 merged them into one class), picked by
 * [code]: for [ServiceTypePickerFragment] 0 the service types listed, 1 a type confirmed, 2 back; for
 * [ServiceCenterPickerFragment] 0 back, 1 the centres listed. A confirmed type and back return to the form.
 */
class EventTypesObserver(private val fragment: Fragment, private val code: Int) : Observer<Any?>, (OnBackPressedCallback) -> Unit {

    override fun onChanged(value: Any?) {
        when {
            fragment is ServiceTypePickerFragment && code == 0 -> fragment.serviceTypeListAdapter.items = value as List<Any>
            fragment is ServiceCenterPickerFragment && code == 1 -> fragment.serviceCenterListAdapter.items = value as List<Any>
            else -> fragment.findNavController().navigateUp()
        }
    }

    override fun invoke(callback: OnBackPressedCallback) {
        fragment.findNavController().navigateUp()
    }
}
