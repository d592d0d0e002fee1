package com.syleno.enduser.ui.screens.product_services.costs.list

import com.syleno.enduser.network.apimodel.costs.FuelCostResponse
import java.io.Serializable

/** A fuel cost as the list shows it; [status] is one of [Cost.NOT_VALIDATED], [Cost.VALIDATED], [Cost.DELETED]. */
data class Cost(
    val id: Long,
    val registration: String?,
    val fuellingDate: String?,
    val quantity: Double?,
    val totalValue: Double?,
    val currency: String?,
    val supplier: String?,
    val status: Int
) {
    companion object {
        const val NOT_VALIDATED = 0
        const val VALIDATED = 1
        const val DELETED = -1

        fun from(response: FuelCostResponse) = Cost(
            response.documentLineId, response.registration, response.fuellingDate, response.quantity, response.totalValue,
            response.currency, response.supplier, if (response.validated == true) VALIDATED else NOT_VALIDATED
        )
    }
}

/** What a tap on a cost's row asks for. */
enum class CostClickAction { Open }

/** The list's filter: the costs of each validation state the server takes ([validated]). */
enum class CostFilterOption(val validated: Int, private val label: String) {
    All(2, "All costs"),
    NotValidated(0, "Not validated"),
    Validated(1, "Validated");

    override fun toString() = label
}

/** What the details screen changed on the cost at the list's [position]: its new [status]. */
data class CostDeleteRequest(val position: Int, val status: Int?) : Serializable
