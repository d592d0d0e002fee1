/*
 * Immutable fuel indicator values, with a default for every field; @Keep stops code shrinking from
 * removing or renaming the class.
 */
package ct.uicomponents.customview

import androidx.annotation.Keep

@Keep
data class FuelIndicatorState(
    val vehicleId: Long? = 0,
    val previousFuelAmount: Int = 0,
    val fuelAmount: Int = 0,
    val fuelCap: Int? = null,
    val staticAmountText: String? = "",
    val visible: Boolean = false
)
