/*
 * Pairs a list of top service items with a separate general service list.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes

import com.syleno.enduser.data.service.ServiceItem

data class Services(
    val topServices: List<ServiceItem>,
    val services: List<ServiceItem>
)
