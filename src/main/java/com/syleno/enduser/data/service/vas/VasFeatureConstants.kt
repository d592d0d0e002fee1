package com.syleno.enduser.data.service.vas

/**
 * VAS feature type IDs.
 */
object VasFeatureConstants {
    /**
     * Type IDs are not contiguous or ordered by feature; compare against these constants rather
     * than ranges or positions.
     */
    const val NFC_ID = 15
    const val LIVE_VISION_ID = 25
    const val BUYNSELL_ID = 24
    const val LIVE_VISION_B2C_ID = 26
    const val LIVE_VISION_B2B_ID = 27
    const val START_PREVENT_ID = 10
    const val CARWATCH_ID = 7
    const val TIRES_ID = 11
    const val PROTECTOR_ID = 6
    const val INSURANCE_ID = 13
    /** Logbook feature type ID */
    const val LOGBOOK_ID = 31
    /** Driver Safety Challenge feature type ID */
    const val DRIVER_SAFETY_CHALLENGE_ID = 32
    /** Costs feature type ID */
    const val COSTS_ID = 33
    /** Alerts feature type ID */
    const val ALERTS_ID = 34
    /** Vision Events feature type ID */
    const val VISION_EVENTS_ID = 47
}
