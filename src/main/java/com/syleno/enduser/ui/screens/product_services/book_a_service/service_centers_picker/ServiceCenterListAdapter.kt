package com.syleno.enduser.ui.screens.product_services.book_a_service.service_centers_picker

import com.syleno.enduser.network.apimodel.oem.ServiceCenterRes
import com.syleno.enduser.ui.screens.product_services.book_a_service.ServiceListAdapter

/** The service centres to pick from: name, and address with the distance to the phone's place. */
class ServiceCenterListAdapter : ServiceListAdapter<ServiceCenterRes>(ServiceCenterRes::class.java, { it.serviceCenterName },
    { listOf(it.address, it.distanceToYourPosition).filter { s -> s.isNotBlank() }.joinToString(" · ") })
