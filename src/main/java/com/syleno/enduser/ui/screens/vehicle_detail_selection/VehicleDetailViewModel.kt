/*
 * Holds the picker state that its pages share through the activity. type() stores the selection
 * and loads the brands. brand() stores the brand, clears the model and loads that brand's models.
 * model() only stores the choice. After readOnly(false) no loads start, so the lists keep whatever
 * was set on them. Loads run in viewModelScope, and any failure goes to sendErrorMessage.
 */
package com.syleno.enduser.ui.screens.vehicle_detail_selection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.repository.UpsellRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The brand→model picker: the selection asked for, the brands and the chosen brand's models from the server. */
@HiltViewModel
class VehicleDetailViewModel @Inject constructor(private val upsellRepository: UpsellRepository) : BaseViewModel() {

    val selection = MutableLiveData<String>()
    val brands = MutableLiveData<List<String>>()
    val models = MutableLiveData<List<String>>()

    var selectedBrand: String? = null
        private set
    var selectedModel: String? = null
        private set

    private var useApi = true

    /** Whether the lists come from the server. */
    fun readOnly(useApi: Boolean) {
        this.useApi = useApi
    }

    fun brand(brand: String) {
        selectedBrand = brand
        // A new brand drops the model chosen for the previous one.
        selectedModel = null
        if (useApi) load { models.value = upsellRepository.getVehicleModels(brand) }
    }

    fun model(model: String) {
        selectedModel = model
    }

    fun type(type: String) {
        selection.value = type
        if (useApi) load { brands.value = upsellRepository.getVehicleBrands() }
    }

    /**
     * A failed load leaves the list's previous value in place.
     */
    private fun load(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
        }
    }
}
