package com.syleno.enduser.ui.screens.features.reports

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.enduser.utils.ListHelpers
import com.syleno.enduser.utils.Utils
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reports screen, started from the home drawer's Reports row. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    @Test
    fun theReportTabsShowEachReportsRowsForAVehicle() {
        val reports = openFromHome(R.id.drawerReports, ReportsActivity::class.java)
        awaitMain { reports.findViewById<RecyclerView>(R.id.rptDetailViewList)?.adapter != null }

        // One tab, the speeding report: DM 101 GP went above its 100 km/h limit once in the last week.
        assertEquals(1, reports.findViewById<TabLayout>(R.id.reportsTabs)!!.tabCount)
        assertEquals(1, reports.findViewById<RecyclerView>(R.id.rptDetailViewList)!!.adapter!!.itemCount)
        assertEquals(listOf("1001"), ListHelpers.getReportResults().map { it.vehicleId })
        // its row: the speed, the trip's start place and the limit, each under its label
        val row = reports.findViewById<RecyclerView>(R.id.rptDetailViewList)!!.findViewHolderForAdapterPosition(0)!!.itemView
        val text = listOf(R.id.lblRptTitleSpeed, R.id.lblLabelSpeed1, R.id.txtLabelSpeed1, R.id.lblLabelSpeed2, R.id.txtLabelSpeed2)
            .map { row.findViewById<TextView>(it)!!.text.toString() }
        assertEquals(listOf(Utils.getSpeedUnit("131"), "Trip from:", "Market Street, City Centre", "Limit:", Utils.getSpeedUnit("100")), text)
    }
}
