/*
 * Reduces the speed and fuel indicator states to one flag, which is true when either is visible.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import ct.uicomponents.customview.FuelIndicatorState
import ct.uicomponents.customview.SpeedIndicatorState

class IndicatorVisibilityCombiner {

    fun combine(speedState: SpeedIndicatorState, fuelState: FuelIndicatorState): Boolean = speedState.visible || fuelState.visible
}
