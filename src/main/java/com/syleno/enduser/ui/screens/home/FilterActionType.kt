package com.syleno.enduser.ui.screens.home

/**
 * How a filter action treats existing data: clear everything or keep the selected vehicle.
 */
enum class FilterActionType {
    RESET_ALL_DATA,
    KEEP_SELECTED_VEHICLE;

    /** No action type is idle: each filter change is applied. */
    fun isIdle() = false
}
