package com.syleno.enduser.ui.screens.features.trips.status

/** The data of a generic card in the status list that shows a client's own status. */
data class GenericLogBookStateData(val id: Int, val name: String?)

/** The data of a generic card in the status list that offers to add a status. */
data class GenericLogBookHeaderStateData(val important: Boolean)
