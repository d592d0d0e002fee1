/*
 * Copies one BottomSheetDetailsVM into the views of a BottomMenuDetailsFragment's binding in a
 * single bind pass. The unit's state color tints the icon fill, the icon border and the ignition
 * text. Each optional field then sets its text and sends its row through H3.f when a value is
 * present, or through H3.c when it is absent. The ignition and taxi rows read extra data by
 * treating the unit as a FleetList. The fragment's view model keeps the last bound unit id between
 * calls, so the detail containers are reset only when a different unit arrives.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue

import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.asset.BatteryStatus
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.y7
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.r3

class BottomSheetDetailsBinder(private val fragment: BottomMenuDetailsFragment) {
    /**
     * Each call writes every view again from the current vm, but views a branch does not touch
     * (for example the icon image when img is null) keep what an earlier bind set; without a
     * context it returns before changing anything.
     */
    fun bind(vm: BottomSheetDetailsVM) {

        //region Context Not Null
        //--------------------------------
        val context = fragment.context ?: return
        //--------------------------------
        //endregion

        val drawableColor = vm.unit?.getStateColor(context) ?: "#ffffff"
        // The color string, "#ffffff" when the unit or its state color is null, is parsed once and
        // reused for the icon fill, a 2-pixel border (COMPLEX_UNIT_PX leaves 2f unchanged) and the
        // ignition text; the drawables are mutate()d first so the tint does not spread to other
        // views sharing the same drawable state.
        val backgroundColor = Color.parseColor(drawableColor)

        //region View Background
        //--------------------------------
        try{
            // Update the background color
            (fragment.binding.ivUnitIcon.background.mutate() as GradientDrawable).setColor(
                ColorStateList.valueOf(backgroundColor))

            // Update the border color and width
            (fragment.binding.unitIconBorder.background.mutate()  as GradientDrawable).setStroke(
                (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,2f, Resources.getSystem().displayMetrics)).toInt(),
                backgroundColor)

        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from tinting is handed to r3.a and bind carries on with
            // the text rows.
            r3.a(e)
        }
        //--------------------------------
        //endregion

        //region Hide Assets
        //--------------------------------
        fragment.binding.tvIgnitionState.run {
            // Only FleetList units get an ignition line: while idle it shows idleStart, otherwise
            // last_ignition, and a null chosen value leaves the text empty.
            if (vm.unit is FleetList) {
                H3.f(this, null)
                (vm.unit as FleetList).run {
                    text = if (isIdleState()) idleStart?.getString(context.resources)
                    else last_ignition?.getString(context.resources)
                    setTextColor(backgroundColor)
                }
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.tvLastUpdated.run {
            // Visibility follows y7.d on the string: a false result shows lastUpdated, a true
            // result takes the H3.c branch.
            if (!y7.d(vm.lastUpdated)) {
                H3.f(this, null)
                text = vm.lastUpdated
            } else {
                H3.c(this, null)
            }
        }

        // The image is replaced only for a non-null img; a null keeps the icon from the previous
        // bind.
        vm.img?.run {
            fragment.binding.ivUnitIcon.setImageResource(this)
        }

        fragment.binding.tvRegNo.run {
            if (vm.regNo != null) {
                H3.f(this, null)
                text = vm.regNo
            } else {
                H3.c(this, null)
            }
        }

        // Neither of these two rows has a visibility switch, so a null value simply clears the
        // text.
        fragment.binding.tvPosDesc.text = vm.posDesc?.getString(fragment.resources)
        fragment.binding.tvNameDesc.text = vm.nameDesc

        fragment.binding.layoutDate.run {
            // This rule holds for date, time, odometer, clock, rpm, driver and all four
            // temperature rows: a non-null value sends the outer layout through H3.f and fills the
            // inner text view; null sends it through H3.c and leaves the old text in place.
            if (vm.date != null) {
                H3.f(this, null)
                fragment.binding.tvDate.text = vm.date
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.layoutTime.run {
            if (vm.time != null) {
                H3.f(this, null)
                fragment.binding.tvTime.text = vm.time
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.layoutOdom.run {
            if (vm.odom != null) {
                H3.f(this, null)
                fragment.binding.tvOdom.text = vm.odom
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.layoutClock.run {
            if (vm.clock != null) {
                H3.f(this, null)
                fragment.binding.tvClock.text = vm.clock
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.layoutRpm.run {
            if (vm.rpm != null) {
                H3.f(this, null)
                fragment.binding.tvRpm.text = vm.rpm
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.layoutDriver.run {
            if (vm.driver != null) {
                H3.f(this, null)
                fragment.binding.tvDriver.text = vm.driver
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.layoutTempOne.run {
            if (vm.tempOne != null) {
                H3.f(this, null)
                fragment.binding.tvTempOne.text = vm.tempOne
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.layoutTempTwo.run {
            if (vm.tempTwo != null) {
                H3.f(this, null)
                fragment.binding.tvTempTwo.text = vm.tempTwo
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.layoutTempThree.run {
            if (vm.tempThree != null) {
                H3.f(this, null)
                fragment.binding.tvTempThree.text = vm.tempThree
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.layoutTempFour.run {
            if (vm.tempFour != null) {
                H3.f(this, null)
                fragment.binding.tvTempFour.text = vm.tempFour
            } else {
                H3.c(this, null)
            }
        }

        // Latitude and longitude are always written, with no visibility switch.
        fragment.binding.tvLat.text = vm.lat
        fragment.binding.tvLon.text = vm.lon

        fragment.binding.layoutTaxi.run {
            // vm.taxi only decides which branch runs; the state and fare shown are read from
            // vm.unit taken as a FleetList.
            if (vm.taxi != null) {
                H3.f(this, null)

                (vm.unit as FleetList).run {
                    // The match is case-sensitive and a null state gives false, so only an exact
                    // "TAXI_FARE" enables the label.
                    fragment.binding.tvTaxiState.isEnabled = taximeterState?.state.equals("TAXI_FARE", false)
                    // Known states map to string resources, any other value is shown as it is, and
                    // a null state shows as an empty string; for example "TAXI_OFF" shows
                    // R.string.off_duty.
                    fragment.binding.tvTaxiState.text = when (val state = taximeterState?.state ?: "") {
                        "TAXI_FARE" -> {
                                context.getString(R.string.on_service)
                            }
                        "TAXI_FREE" -> {
                                context.getString(R.string.free)
                            }
                        "TAXI_OFF" -> {
                                context.getString(R.string.off_duty)
                            }
                        else -> {
                            state
                        }
                    }
                    fragment.binding.layoutTaxiFare.run {
                        // The fare row is used only in the TAXI_FARE state.
                        if (taximeterState?.state.equals("TAXI_FARE", false)) {
                            H3.f(this, null)
                            fragment.binding.tvTaxiFare.text = taximeterState?.fare
                        } else {
                            H3.c(this, null)
                        }
                    }
                }
            } else {
                H3.c(this, null)
            }
        }

        fragment.binding.layoutBattery.run {
            // The battery block takes the H3.c branch only when there is neither an asset battery
            // value nor a fleet power_on value; either one is enough to take the H3.f branch.
            if (vm.unit?.asAsset()?.battery == null
                && vm.unit?.asFleetList()?.power_on == null
            ) {
                H3.c(this, null)
            } else {
                H3.f(this, null)
                fragment.binding.ivCharging.run {
                    // The charging icon is used only for BatteryStatus.CHARGING; every other
                    // status takes the H3.c branch.
                    if (vm.batteryStatus == BatteryStatus.CHARGING) {
                        H3.f(this, null)
                        fragment.binding.ivCharging.setImageResource(R.drawable.ic_asset_tracker_charging)
                    } else {
                        H3.c(this, null)
                    }
                }
                fragment.binding.layoutBatteryPercentage.run {
                    if (vm.batteryPercentage != null) {
                        H3.f(this, null)
                        // For example, a percentage of 85 shows "85%" and passes 85f to
                        // getBatteryImage, which is reached through with(fragment) so it resolves
                        // in the fragment's scope.
                        fragment.binding.tvBatteryPercentage.text = "${vm.batteryPercentage}%"
                        vm.batteryPercentage?.run {
                            with(fragment) { binding.ivBatteryLevel.getBatteryImage(this@run.toFloat()) }
                        }
                    } else {
                        H3.c(this, null)
                    }
                }
            }
        }
        //--------------------------------
        //endregion

        // Hide the detail sections when a different unit is shown
        if (fragment.viewModel.oldBottomSheetDetailsUnitID != vm.unit?.id) {
            // The comparison uses the id stored by the previous bind; two null ids count as the
            // same unit, so no reset happens.
            H3.c(fragment.binding.layoutTrackingDetails.detailsContainer, null)
            H3.c(fragment.binding.layoutIndicators.indicatorsRow, null)
            H3.c(fragment.binding.layoutUnitDetails, null)
        }

        // This is stored after the comparison, so the next bind with the same unit leaves the
        // detail containers as they are.
        fragment.viewModel.oldBottomSheetDetailsUnitID = vm.unit?.id

        fragment.binding.ivTrip.run {
            // The trip icon follows isTripAvailable alone.
            if (vm.isTripAvailable) {
                H3.f(this, null)
            } else {
                H3.c(this, null)
            }
        }
    }
}
