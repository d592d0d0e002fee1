package com.syleno.enduser.ui.screens.product_services.livevision.events.list

/** What a tap on an event row asks for. */
enum class VisionEventAdapterClickAction { ViewFootage, Share, Calendar, RequestFootage, FullDetails }
