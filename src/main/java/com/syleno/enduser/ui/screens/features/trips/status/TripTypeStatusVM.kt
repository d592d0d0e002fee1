package com.syleno.enduser.ui.screens.features.trips.status

/** A status row of the picker: the status ([desc]) and whether the trip has it now. */
data class TripTypeStatusVM(val desc: TripStatus, val isSelected: Boolean)
