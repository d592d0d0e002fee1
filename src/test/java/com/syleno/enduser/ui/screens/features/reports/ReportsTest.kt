package com.syleno.enduser.ui.screens.features.reports

import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.utils.ListHelpers
import com.syleno.fleet.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The reports screen, started from the home drawer's Reports row. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    @Test
    fun theReportTabsShowEachReportsRowsForAVehicle() {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        awaitMain { DataHelper.instance.getFleetListModel()?.fleetlist != null }
        home.drawerLayout.openDrawer(GravityCompat.START, false)
        awaitMain { home.drawerLayout.isDrawerOpen(GravityCompat.START) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        home.findViewById<View>(R.id.drawerReports)!!.performClick()
        val intent = generateSequence { shadowOf(home).nextStartedActivity }
            .last { it.component?.className == ReportsActivity::class.java.name }
        val reports = Robolectric.buildActivity(ReportsActivity::class.java, intent).setup().get()
        awaitMain { reports.findViewById<RecyclerView>(R.id.rptDetailViewList)?.adapter != null }

        // One tab, the speeding report: DM 101 GP went above its 100 km/h limit once in the last week.
        assertEquals(1, reports.findViewById<TabLayout>(R.id.reportsTabs)!!.tabCount)
        assertEquals(1, reports.findViewById<RecyclerView>(R.id.rptDetailViewList)!!.adapter!!.itemCount)
        assertEquals(listOf("1001"), ListHelpers.getReportResults().map { it.vehicleId })
    }
}
