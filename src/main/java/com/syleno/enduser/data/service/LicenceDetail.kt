/*
 * One id and value option whose selected flag is a var, so it can be toggled in place.
 */
package com.syleno.enduser.data.service

data class LicenceDetail(
    val id: String,
    val value: String,
    var selected: Boolean = false
)
