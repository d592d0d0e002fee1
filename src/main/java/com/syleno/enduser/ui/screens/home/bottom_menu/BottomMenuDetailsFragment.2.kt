/*
 * Fills the vehicle bottom sheet from one unit on each update. Each optional field shows or hides
 * its row by whether it is null and writes its text. Latitude and longitude are always written.
 * The taxi rows are shown only for a unit that is not a point of interest.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

// Another version's part of BottomMenuDetailsFragment.observeData, out of the build: it fills the
// sheet from a unit model (pos_date, pos_clock, taxi_service_status, waybill ...) through
// HomeViewModel.onOldBottomSheetUpdate, neither of which this version has. Here the sheet is filled
// by BottomSheetDetailsBinder from HomeViewModel.bottomSheetDetailsVM.
class BottomMenuDetailsFragment {
    private fun observeData() {
        // Every callback rewrites all rows, so a field that turns null hides its row on the next
        // update.
        viewLifecycleOwner.launchWithStarted {
            viewModel.onOldBottomSheetUpdate { unit ->
                binding.apply {

                    layoutDate.setVisibleOrGone(unit.pos_date != null)
                    txtDate.text = unit.pos_date

                    // pos_clock
                    layoutClock.setVisibleOrGone(unit.pos_clock != null)
                    txtClock.text = unit.pos_clock

                    // txt_driver
                    layoutDriver.setVisibleOrGone(unit.driver != null)
                    txtDriver.text = unit.driver

                    // battery
                    layoutBatteryStatus.setVisibleOrGone(unit.battery != null)
                    // A null battery still sets this text, to "null%", but the line above hides
                    // the row.
                    tvBatteryPercentage.text = "${unit.battery}%"
                    // With no battery, the gauge image keeps whatever it last showed.
                    unit.battery?.toFloat()?.let { percentage -> ivBatteryPercentage.getBatteryImage(percentage) }


                    // fuel
                    val shouldShow = unit.fuel != null
                    // The divider and the included speed and fuel panel share one flag; this code
                    // sets no fuel value itself.
                    dividerFuelLevel.setVisibleOrGone(shouldShow)
                    includeSpeedFuel.root.setVisibleOrGone(shouldShow)

                    // rpm
                    layoutRpm.setVisibleOrGone(unit.rpm != null)
                    txtRpm.text = unit.rpm


                    layoutTime.setVisibleOrGone(unit.pos_time != null)
                    txtTime.text = unit.pos_time

                    // txt_latitude
                    txtLatitude.text = unit.latitude

                    // txt_longitude
                    txtLongitude.text = unit.longitude


                    // temperature1
                    layoutTemperature.setVisibleOrGone(unit.temperature1 != null)
                    txtTemperature.text = unit.temperature1

                    // temperature2
                    layoutTemperature2.setVisibleOrGone(unit.temperature2 != null)
                    txtTemperature2.text = unit.temperature2

                    // temperature3
                    layoutTemperature3.setVisibleOrGone(unit.temperature3 != null)
                    txtTemperature3.text = unit.temperature3

                    // temperature5
                    layoutTemperature4.setVisibleOrGone(unit.temperature5 != null)
                    txtTemperature4.text = unit.temperature5

                    // A point of interest hides all three taxi views, whatever its taxi fields
                    // hold.
                    if (!unit.isPoi()) {

                        val showTaxiFare = unit.taxi_fare != null
                        layoutTaxiFare.setVisibleOrGone(showTaxiFare)
                        dividerTaxi.setVisibleOrGone(showTaxiFare)
                        txtTaxiFareCount.text = unit.taxi_fare


                        val shouldTaxiShow = unit.taxi_service_status != null
                        layoutTaxi.setVisibleOrGone(shouldTaxiShow)
                        dividerVehicleDesc.setVisibleOrGone(shouldTaxiShow)
                        // The status text is written only when there is no waybill; with a waybill
                        // the row stays visible but keeps its previous text.
                        if (unit.taxi_service_status != null && unit.waybill == null) {
                            txtTaxiServiceStatus.text = unit.taxi_service_status.getServiceStatus()
                            // Selecting the label is what lets a TextView with marquee ellipsizing
                            // scroll its text.
                            txtTaxiServiceStatus.isSelected = true
                        }
                    } else {
                        layoutTaxiFare.hide()
                        dividerTaxi.hide()
                        layoutTaxi.hide()
                    }
                }

            }
        }
    }
}
