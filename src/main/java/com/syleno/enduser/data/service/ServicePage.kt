/*
 * Pairs a page number with its service items.
 */
package com.syleno.enduser.data.service

data class ServicePage(
    val page: Int,
    var services: List<ServiceItem>
)
