package com.syleno.enduser.ui.screens.product_services.book_test_drive

import android.util.Patterns
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.network.apimodel.oem.DealerShipRes
import com.syleno.enduser.network.apimodel.oem.DealershipVehicleRes

/**
 * What the test-drive form holds: the dealership, model, date (UTC midnight, in milliseconds) and
 * time picked, the phone's country and number, and the name and e-mail. Until the user types one
 * ([isAutoFill]), the name and e-mail are not checked.
 */
data class BookTestDriveVM(
    val dealership: DealerShipRes? = null,
    val vehicle: DealershipVehicleRes? = null,
    val date: Long? = null,
    val time: Pair<Int, Int>? = null,
    val country: Country? = null,
    val phoneNumber: String? = null,
    val name: String = "",
    val email: String = "",
    val isAutoFill: Boolean = true
) {
    fun isNameValid(): Boolean = isAutoFill || name.isNotBlank()

    fun isEmailValid(): Boolean = isAutoFill || Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
