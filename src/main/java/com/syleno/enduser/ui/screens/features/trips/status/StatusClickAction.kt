package com.syleno.enduser.ui.screens.features.trips.status

/** What a tap on a status row asks for. */
sealed class StatusClickAction {
    /** Give the trip this row's status. */
    object Select : StatusClickAction()

    /** Open the screen that adds a status. */
    data class Add(val isImportant: Boolean) : StatusClickAction()

    /** Open the screen that renames status [id], now named [value]. */
    data class Edit(val id: Int, val value: String) : StatusClickAction()

    /** Delete status [id]. */
    data class Delete(val id: Int) : StatusClickAction()
}
