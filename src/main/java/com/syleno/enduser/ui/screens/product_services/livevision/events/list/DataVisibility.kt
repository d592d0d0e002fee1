package com.syleno.enduser.ui.screens.product_services.livevision.events.list

/** Data that a screen shows: [VisibleData] once it has arrived, with whether more may follow. */
sealed class DataVisibility<T> {
    data class VisibleData<T>(val data: T, val hasNextPage: Boolean) : DataVisibility<T>()
}
