/*
 * Fixed marketing limits: a login count and a minimum interval of 300 seconds.
 */
package com.syleno.enduser.domain.marketing

object RulesMarketing {
    const val LOGIN_COUNTER_THRESHOLD = 5
    const val SHOW_MARKETING_MIN_INTERVAL_SECS = 5 * 60L
}
