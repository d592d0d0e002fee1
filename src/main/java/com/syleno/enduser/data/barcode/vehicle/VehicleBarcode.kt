/*
 * Reads a scanned vehicle barcode into a VehicleBarcodeModel, or gives null when it cannot be
 * read, and defines the result a scan check reports.
 */
package com.syleno.enduser.data.barcode.vehicle

import com.syleno.enduser.constant.DateFormats
import ct.utils.strings.StringRef
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeParseException

class VehicleBarcode {

    companion object {
        fun parseBarcode(barcode: String): VehicleBarcodeModel? {
            // Fields are split on '%'. Index 6 is the registration and index 14 is the expiry
            // date, so fewer than 15 fields fails.
            val args = barcode.split('%')
            val result: VehicleBarcodeModel?

            try {
                result = VehicleBarcodeModel(
                    vehicleRegistration = args[6],
                    expiratioDate = LocalDate.parse(args[14], DateFormats.barcodeDateFormatter)
                        .atTime(LocalTime.MIN)
                )
            } catch (e: IndexOutOfBoundsException) {
                // A string with too few fields, or a date that will not parse, gives null instead
                // of throwing.
                return null
            } catch (e: DateTimeParseException) {
                return null
            }

            return result
        }
    }

    sealed class ScanAnalysesResult {

        class ERROR(val message: StringRef) : ScanAnalysesResult()
        object SUCCESS : ScanAnalysesResult()
    }
}
