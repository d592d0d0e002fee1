package com.syleno.enduser.ui.screens.product_services.livevision.events.list

import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import com.syleno.enduser.ui.base.adapter.recycler_view.BaseRecyclerUiModel

/** An event's row in the vision events list. */
data class VisionEventsAdapterUiModel(override val data: VisionEventsRes) : BaseRecyclerUiModel<VisionEventsRes>
