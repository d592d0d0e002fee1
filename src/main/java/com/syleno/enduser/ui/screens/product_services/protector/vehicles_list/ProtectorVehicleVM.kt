/*
 * Wraps one vehicle response and an optional list of its Protector services as a Parcelable value;
 * the services default to null when they are not supplied.
 */
package com.syleno.enduser.ui.screens.product_services.protector.vehicles_list

import android.os.Parcelable
import androidx.annotation.Keep
import com.syleno.enduser.data.service.protector.ProtectorVehicleServices
import com.syleno.enduser.network.apimodel.services.protector.ProtectorVehiclesRes
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ProtectorVehicleVM(
  val protectorVehicle: ProtectorVehiclesRes,
  val protectorServices: List<ProtectorVehicleServices>? = null
) : Parcelable
