/*
 * Declares the fuel-cost calls and implements each one as a single JSON-RPC call. Each request's
 * fields are sent as named parameters through preferencesManager.sessionParams. A list of costs is
 * chosen by a date range and a validated filter. A cost's document_line_id then selects its
 * details, or the line to validate. Validation and deletion share one method, and the validated
 * flag picks between them.
 */
package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.costs.FuelCostDetailsResponse
import com.syleno.enduser.network.apimodel.costs.FuelCostResponse
import com.syleno.enduser.network.apimodel.costs.ValidateFuelCostResponse
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.costs.FuelCostDetailsReq
import com.syleno.enduser.network.requests.costs.FuelCostsReq
import com.syleno.enduser.network.requests.costs.ValidateFuelCostReq
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/** The fleet's fuel costs: those of a date range, one cost's details, and its validation or deletion. */
interface CostsRepository {

    /**
     * Returns the costs between the request's start and end dates, filtered by its validated flag.
     */
    suspend fun getFuelCosts(request: FuelCostsReq): List<FuelCostResponse>

    /**
     * Returns one cost's details, selected by its document line id.
     */
    suspend fun getFuelCostDetails(request: FuelCostDetailsReq): FuelCostDetailsResponse

    /** Validates the cost (validated true) or deletes it (false). */
    suspend fun validateFuelCost(request: ValidateFuelCostReq): ValidateFuelCostResponse
}

/** The CostsRepository bound for injection, over the JSON-RPC API. */
class CostsRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : CostsRepository {

    /**
     * A null answer becomes an empty list, so callers see no difference between no costs and no
     * result.
     */
    override suspend fun getFuelCosts(request: FuelCostsReq): List<FuelCostResponse> =
        apiService.call<List<FuelCostResponse>?>(
            "get_fuel_costs",
            preferencesManager.sessionParams("start_date" to request.startDate, "end_date" to request.endDate, "validated" to request.validated)
        ).orEmpty()

    /**
     * Unlike getFuelCosts, this call gives no default for a null answer.
     */
    override suspend fun getFuelCostDetails(request: FuelCostDetailsReq): FuelCostDetailsResponse =
        apiService.call("get_fuel_cost_details", preferencesManager.sessionParams("document_line_id" to request.documentLineId))

    /**
     * The id and the flag go under document_line_id and validated, the same keys that the list and
     * detail calls use.
     */
    override suspend fun validateFuelCost(request: ValidateFuelCostReq): ValidateFuelCostResponse =
        apiService.call(
            "validate_fuel_cost",
            preferencesManager.sessionParams("document_line_id" to request.documentLineId, "validated" to request.validated)
        )
}
