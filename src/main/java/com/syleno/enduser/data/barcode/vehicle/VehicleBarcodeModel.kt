/*
 * Holds the registration and the expiry time that parseBarcode reads from a vehicle barcode; the
 * expiry is set to the start of its day.
 */
package com.syleno.enduser.data.barcode.vehicle

import java.time.LocalDateTime

data class VehicleBarcodeModel(

    val vehicleRegistration: String,

    val expiratioDate: LocalDateTime

)
