/*
 * Opens CarbonFootprintActivity from the home drawer as demo and reads its labels through small
 * extension helpers. The first test compares the CO2 totals for the week, the year and a single
 * vehicle, and requires each to differ from the one before. The second test checks the row shown
 * when no vehicle matches.
 */
package com.syleno.enduser.ui.screens.features.carbon_footprint

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The carbon footprint screen, from the home drawer: the fleet's or a vehicle's CO2 over a period. */
@RunWith(RobolectricTestRunner::class)
class CarbonFootprintTest {

    private fun CarbonFootprintActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun CarbonFootprintActivity.search(text: String) = findViewById<EditText>(R.id.searchVehicle)!!.setText(text)

    /**
     * Reads only the rows the list has laid out as children, and casts each one to TextView.
     */
    private fun CarbonFootprintActivity.rows() = findViewById<RecyclerView>(R.id.recycleviewSearch)!!.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    @Test
    fun theWeeksCo2ShowsAndAnotherPeriodOrVehicleChangesIt() {
        val screen = openFromHome(R.id.drawerCarbonFootprint, CarbonFootprintActivity::class.java)
        // The first figures come from the server, so the test waits for a period and a total other
        // than "0.0 g".
        awaitMain { screen.text(R.id.txtPeriod).isNotEmpty() && screen.text(R.id.txtCo2Total) != "0.0 g" }
        assertEquals("All vehicles", screen.text(R.id.txtVehicle))
        val week = screen.text(R.id.txtCo2Total)
        screen.findViewById<TextView>(R.id.btnYearDate)!!.performClick()
        // The year's period starts on January 1 of the year taken from LocalDate.now.
        awaitMain { screen.text(R.id.txtPeriod).startsWith("${java.time.LocalDate.now().year}-01-01") }
        val year = screen.text(R.id.txtCo2Total)
        check(year != week) { "the year's $year is the week's" }
        screen.search("DM 101")
        // The search rows appear after typing, so the test waits for the DM 101 GP row before
        // clicking it.
        awaitMain { screen.rows().any { it.text == "DM 101 GP" } }
        screen.rows().first { it.text == "DM 101 GP" }.performClick()
        awaitMain { screen.text(R.id.txtVehicle) == "DM 101 GP" && screen.text(R.id.txtCo2Total) != year }
    }

    @Test
    fun aRegistrationThatMatchesNothingSaysSo() {
        val screen = openFromHome(R.id.drawerCarbonFootprint, CarbonFootprintActivity::class.java)
        screen.search("ZZ 999")
        // A search that matches nothing produces a single row carrying the quoted query.
        awaitMain { screen.rows().map { it.text.toString() } == listOf("No vehicle matches \"ZZ 999\"") }
    }
}
