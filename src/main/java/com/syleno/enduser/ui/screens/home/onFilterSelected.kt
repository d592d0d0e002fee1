/*
 * Checks only the chip whose identifier string equals the pair's first value and unchecks the
 * others, so an unmatched value unchecks all five chips.
 */
package com.syleno.enduser.ui.screens.home

import kotlin.Pair

internal suspend fun HomeFragment.onFilterSelected(pair: Pair<String, FilterActionType>) {
    val filterAction = pair.first
    binding.allVehicleChip.isChecked = filterAction == "R.id.all_vehicle"
    binding.ignOnChip.isChecked = filterAction == "R.id.ign_on"
    binding.ignOffChip.isChecked = filterAction == "R.id.ign_off"
    binding.noSignalChip.isChecked = filterAction == "R.id.no_signls"
    binding.idleChip.isChecked = filterAction == "R.id.idle"
}
