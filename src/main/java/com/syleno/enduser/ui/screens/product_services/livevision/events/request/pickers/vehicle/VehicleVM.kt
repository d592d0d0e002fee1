package com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.vehicle

/** A vehicle offered for a footage request, [selected] when it is the one picked. */
data class VehicleVM(val id: Long, val registration: String, val selected: Boolean = false)

/** What a tap on a vehicle's row asks for. */
enum class VehicleClickAction { RowClicked }

/** A result that has arrived: [Success] with its data, or [Error]. */
sealed class ResultState<out T> {
    class Success<T>(val data: T) : ResultState<T>()
    class Error(val error: Throwable) : ResultState<Nothing>()
}

/** What the picker's close button does. */
fun interface FleetProductClick {
    fun simpleFleetProductClicked()
}
