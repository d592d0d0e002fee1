package com.syleno.enduser.ui.screens.unavailable_service.live_vision

/** A usage card of a Vision upsell page (a carousel item of its marketing screen); [selected] is the one in view. */
data class ProductUsage(
    val message: String?,
    val imagePath: String?,
    val selected: Boolean,
)

/** What the user did on a usage card. */
enum class ProductUsageEvent {
    CLICKED,
}
