package com.syleno.enduser.ui.screens.product_services.book_a_service.service_type_picker

import com.syleno.enduser.network.apimodel.oem.ServiceTypeRes
import com.syleno.enduser.ui.screens.product_services.book_a_service.ServiceListAdapter

/** The service types to pick from, by their description. */
class ServiceTypeListAdapter : ServiceListAdapter<ServiceTypeRes>(ServiceTypeRes::class.java, { it.description }, { "" })
