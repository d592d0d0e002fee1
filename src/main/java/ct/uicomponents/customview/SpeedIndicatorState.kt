/*
 * Holds the vehicle id, previous and current speed, and visibility for a speed indicator.
 */
package ct.uicomponents.customview

import androidx.annotation.Keep

@Keep
data class SpeedIndicatorState(
    val vehicleId: Long? = 0,
    val previousSpeed: Float = 0f,
    val speed: Float = 0f,
    val visible: Boolean = false
)
