package com.syleno.enduser.ui.screens.product_services.book_test_drive.dealership_model_picker

import com.syleno.enduser.network.apimodel.oem.DealershipVehicleRes
import com.syleno.enduser.ui.base.adapter.recycler_view.BaseRecyclerUiModel

/** A row of the model picker: the dealership's model [data], and whether it is the one selected. */
data class DealerShipModelVM(override val data: DealershipVehicleRes, val isSelected: Boolean) : BaseRecyclerUiModel<DealershipVehicleRes>
