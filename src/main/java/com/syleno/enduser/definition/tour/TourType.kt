package com.syleno.enduser.definition.tour

/** The tours TourActivity shows: the app's onboarding, or the product tour of Live Vision. */
enum class TourType {
    ONBOARDING,
    LIVE_VISION,
}
