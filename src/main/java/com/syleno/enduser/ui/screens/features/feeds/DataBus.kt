package com.syleno.enduser.ui.screens.features.feeds

import kotlinx.coroutines.flow.MutableStateFlow

/** The alert and feed screens' shared filter: the vehicle (VIN) each list is narrowed to, if any. */
object DataBus {
    val affectedVin = MutableStateFlow<String?>(null)
    val feedVin = MutableStateFlow<String?>(null)

    fun clearAffectedVin() { affectedVin.value = null }

    fun clearFeedVin() { feedVin.value = null }
}
