/*
 * Holds one year-model string that can be turned into a licence detail.
 */
package com.syleno.enduser.data.service

data class CarYearModel(
    val value: String
) {
    /**
     * The id and the value both get the same string, and selected starts as false.
     */
    fun parseLicenceDetail(): LicenceDetail {
        return LicenceDetail(value, value)
    }
}
