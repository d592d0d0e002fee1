package com.syleno.enduser.ui.screens.product_services.costs.details

import android.content.res.Resources
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.apimodel.costs.FuelCostDetailsResponse
import com.syleno.enduser.network.requests.costs.FuelCostDetailsReq
import com.syleno.enduser.network.requests.costs.ValidateFuelCostReq
import com.syleno.enduser.repository.CostsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.product_services.costs.list.Cost
import com.syleno.fleet.R
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Locale
import javax.inject.Inject

/** A state that [CostStateView] shows: its text, and whether the view's buttons may be used. */
interface CostState {
    fun text(resources: Resources): String
    val actionsEnabled: Boolean
}

/** The details screen's state: the cost at the list's [position], [costItem] null while it loads. */
sealed class CostDetailsAction : CostState {
    data class Init(val position: Int, val costItem: Cost?, val details: FuelCostDetailsResponse? = null) : CostDetailsAction() {
        override val actionsEnabled get() = costItem != null && costItem.status == Cost.NOT_VALIDATED
        override fun text(resources: Resources) = if (details == null || costItem == null) resources.getString(R.string.costs_loading)
        else resources.getString(
            R.string.costs_details_text, details.registration, details.driverName, details.fuellingDate, details.quantity ?: 0.0,
            String.format(Locale.US, "%s %.2f", details.currency, details.totalValue ?: 0.0), details.supplier,
            resources.getString(if (costItem.status == Cost.VALIDATED) R.string.costs_validated else R.string.costs_not_validated)
        )
    }
}

/** The validate and delete buttons' state: idle, sending, or the answer kept. */
sealed class CostUpdate : CostState {
    data object Idle : CostUpdate() {
        override fun text(resources: Resources) = ""
        override val actionsEnabled get() = true
    }
    data object Sending : CostUpdate() {
        override fun text(resources: Resources) = resources.getString(R.string.costs_loading)
        override val actionsEnabled get() = false
    }
    data class Done(val validated: Boolean) : CostUpdate() {
        override fun text(resources: Resources) = resources.getString(if (validated) R.string.costs_validated_done else R.string.costs_deleted_done)
        override val actionsEnabled get() = false
    }
}

/** One fuel cost (argument "cost_id", and "position" in the list when opened from it): its details, validated or deleted. */
@HiltViewModel
class CostDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val costsRepository: CostsRepository
) : BaseViewModel() {

    /** The scope of the map's work. */
    val mapUseCase: CoroutineScope get() = viewModelScope

    // the push and the start command hand the id as a Long or as text
    private val costId: Long? = savedStateHandle.get<Any>("cost_id")?.toString()?.toLongOrNull()
    private val position: Int = savedStateHandle.get<Int>("position") ?: -1

    val actions = MutableStateFlow<Result<CostDetailsAction>>(Result.success(CostDetailsAction.Init(position, null)))
    val updateCostState = MutableStateFlow<Result<CostUpdate>>(Result.success(CostUpdate.Idle))

    init {
        viewModelScope.launch {
            actions.value = try {
                val details = costsRepository.getFuelCostDetails(FuelCostDetailsReq(costId ?: error("No cost given")))
                Result.success(CostDetailsAction.Init(position, Cost(
                    costId, details.registration, details.fuellingDate, details.quantity, details.totalValue, details.currency,
                    details.supplier, if (details.validated == 1) Cost.VALIDATED else Cost.NOT_VALIDATED
                ), details))
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }

    /** Validates the cost ([validated] true) or deletes it (false). */
    fun updateCost(validated: Boolean) {
        val init = actions.value.getOrNull() as? CostDetailsAction.Init ?: return
        val cost = init.costItem ?: return
        viewModelScope.launch {
            updateCostState.value = Result.success(CostUpdate.Sending)
            updateCostState.value = try {
                costsRepository.validateFuelCost(ValidateFuelCostReq(cost.id, validated))
                actions.value = Result.success(init.copy(costItem = cost.copy(status = if (validated) Cost.VALIDATED else Cost.DELETED)))
                Result.success(CostUpdate.Done(validated))
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }
}
