/*
 * Holds constants shared by the home screen: vehicle filter keys, map padding, session counts,
 * rating choice codes, insurance field keys and vehicle state values.
 */
package com.syleno.enduser.ui.screens.home

object HomeConstants {
    /**
     * These filter values are string literals that only spell resource-id names; they are not
     * integer resource ids.
     */
    const val FILTER_ALL_VHCLE = "R.id.all_vehicle"
    const val FILTER_IGNTON_ON = "R.id.ign_on"
    const val FILTER_IGNTN_OFF = "R.id.ign_off"
    const val FILTER_IDLE = "R.id.idle"
    const val FILTER_NO_SIGNAL = "R.id.no_signls"
    const val HORIZONTAL_PADDING_MAP = 40F
    const val VERTICAL_PADDING_MAP = 150F
    const val FIRST_SESSIONS = 5
    const val DEAFULT_SESSIONS = 50
    /**
     * The rating codes 0 to 3 are distinct Int values, so a choice is matched by equality.
     */
    const val RATE_DEFAULT = 0
    const val RATE_THE_APP = 1
    const val NO_THANKS = 2
    const val REMIND_LATER = 3
    const val INSURANCE_USER_NAME = "username"
    const val INSURANCE_FIRST_NAME = "first-name"
    const val INSURANCE_LAST_NAME = "last-name"
    const val INSURANCE_EMAIL_ADDRESS = "email-address"
    const val INSURANCE_PHONE_NUMBER = "phone-number"
    const val INSURANCE_SCHEME = "https"
    /**
     * Vehicle states are Double constants, so comparisons need Double values.
     */
    const val VEHICLE_MOVING_STATE = 2.0
    const val VEHICLE_IDLE_STATE = 3.0
    const val LINK_SAFETY_APP = "http://safety-app.example/"
}
