package com.syleno.enduser.ui.screens.features.trips.status

/** Whether the status screen opens to add a new status or to edit one. */
enum class LogBookStatusHeaderType { ADD, EDIT }
