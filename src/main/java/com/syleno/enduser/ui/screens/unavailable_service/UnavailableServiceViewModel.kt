package com.syleno.enduser.ui.screens.unavailable_service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.syleno.enduser.data.service.UnavailableService
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.repository.UpsellRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The generic unavailable-service page: the service shown, its number to call, and its start: the tyre
 * quote for Tyres, else a contact request that the sales team answers.
 */
@HiltViewModel
class UnavailableServiceViewModel @Inject constructor(
    private val upsellRepository: UpsellRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    val selectedService = MutableLiveData<UnavailableService?>()

    /** The service shown: the one selected. */
    val service: LiveData<UnavailableService?> get() = selectedService

    /** The number to dial. */
    val phoneNumber = SingleLiveEvent<String>()

    /** The contact request was received. */
    val successContact = SingleLiveEvent<Boolean?>()

    private val source: String? = savedStateHandle["source"]

    fun callNumberClicked() {
        val id = selectedService.value?.serviceID?.id ?: return
        launchWithProgress { phoneNumber.setValue(upsellRepository.getServiceContact(id).contact) }
    }

    fun proceedSelectedService(selectedService: UnavailableService) {
        if (selectedService.serviceID is VasFeature.Tires) {
            navigate(R.id.action_unavailable_service_to_getQuote)
            return
        }
        launchWithProgress {
            upsellRepository.requestServiceContact(selectedService.serviceID.id, source)
            successContact.setValue(true)
        }
    }
}
