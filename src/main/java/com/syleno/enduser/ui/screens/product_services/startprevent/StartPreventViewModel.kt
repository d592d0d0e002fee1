/*
 * Loads every vehicle's start-prevent state from StartPreventRepository.getInhibitStatusAll into
 * vehicles, with a progress dialog over the call. Nothing loads on creation. The screen calls
 * loadVehicles each time it resumes, so the states are read again after returning from the SMS
 * screen.
 */
package com.syleno.enduser.ui.screens.product_services.startprevent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.apimodel.GetInhibitStatusAllModel
import com.syleno.enduser.repository.StartPreventRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The fleet's vehicles fitted with start prevent, each with its state. */
@HiltViewModel
class StartPreventViewModel @Inject constructor(
    private val startPreventRepository: StartPreventRepository
) : BaseViewModel() {

    val vehicles = MutableLiveData<List<GetInhibitStatusAllModel>>()

    fun loadVehicles() {
        viewModelScope.launch {
            showProgressDialog()
            try {
                vehicles.value = startPreventRepository.getInhibitStatusAll()
            } catch (e: Throwable) {
                sendErrorMessage(e)
            } finally {
                hideProgressDialog()
            }
        }
    }
}
