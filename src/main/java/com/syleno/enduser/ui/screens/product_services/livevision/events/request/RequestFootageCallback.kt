package com.syleno.enduser.ui.screens.product_services.livevision.events.request

import androidx.navigation.fragment.findNavController

/**
 * The footage request's callbacks, one [code] each: 0 the back key (the request is dropped and the
 * list shows again), 1 shows the start chosen, 2 the vehicle chosen.
 */
class RequestFootageCallback(private val fragment: VisionEventsRequestFootageFragment, private val code: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (code) {
            0 -> {
                fragment.getFootageViewModel().clear()
                fragment.vehiclePickerViewModelLazy.value.clearSelection()
                fragment.findNavController().navigateUp()
            }
            1 -> fragment.binding.txtStartTime.text =
                (value as? String)?.ifEmpty { null } ?: fragment.getString(com.syleno.fleet.R.string.events_start_time)
            2 -> fragment.binding.registration.text =
                (value as? String)?.ifEmpty { null } ?: fragment.getString(com.syleno.fleet.R.string.events_registration)
        }
    }
}
