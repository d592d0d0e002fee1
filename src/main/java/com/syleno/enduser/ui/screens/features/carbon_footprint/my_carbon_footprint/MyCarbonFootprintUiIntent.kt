package com.syleno.enduser.ui.screens.features.carbon_footprint.my_carbon_footprint

/** What the carbon footprint screen asks for: a vehicle's (or, with no id, the fleet's) figures over a period. */
sealed class MyCarbonFootprintUiIntent {
    abstract val fleetId: Long?

    /** This week, from Monday to today. */
    data class SelectWeek(override val fleetId: Long?) : MyCarbonFootprintUiIntent()

    /** This month, from its first day to today. */
    data class SelectMonth(override val fleetId: Long?) : MyCarbonFootprintUiIntent()

    /** This year, from its first day to today. */
    data class SelectYear(override val fleetId: Long?) : MyCarbonFootprintUiIntent()

    /** From the day picked ([selection], the date picker's UTC milliseconds) to today. */
    data class SelectCustom(override val fleetId: Long?, val selection: Long) : MyCarbonFootprintUiIntent()
}
