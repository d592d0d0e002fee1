/*
 * Drives the activity feed through its fragments' RecyclerViews. openFeed starts the screen from
 * the home drawer and waits for four feed items, list finds the first fragment of a type and its
 * feedRecyclerView, and feedRow binds a fresh holder so a row's buttons can be clicked. The tests
 * read what is shown from the adapters' static mItems lists. They open a row's map dialog to check
 * its one marker, and they save rows to find them in the Archive tab and narrowed by a search.
 */
package com.syleno.enduser.ui.screens.features.feeds

import android.os.Looper
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.syleno.enduser.adapters.ActivityFeedAdapter
import com.syleno.enduser.adapters.ArchiveAdapter
import com.syleno.enduser.fragments.ActivityFeedFragment
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The activity feed, started from the home drawer's row: the Feed and Archive tabs, the search and a pin's map. */
@RunWith(RobolectricTestRunner::class)
class ActivityFeedTest {

    private fun openFeed(): ActivityFeedActivity {
        // Waiting for four items means no test reads mItems before the feed has loaded.
        return openFromHome(R.id.drawerActivityfeed, ActivityFeedActivity::class.java).also { feed ->
            awaitMain { feed.feedList().adapter?.itemCount == 4 }
        }
    }

    private inline fun <reified F> ActivityFeedActivity.list(): RecyclerView =
        supportFragmentManager.fragments.first { it is F }.requireView().findViewById<RecyclerView>(R.id.feedRecyclerView)!!

    private fun ActivityFeedActivity.feedList() = list<ActivityFeedFragment>()

    /** The feed row at [position], bound by the feed's adapter. */
    private fun ActivityFeedActivity.feedRow(position: Int): ActivityFeedAdapter.ViewHolder {
        val adapter = feedList().adapter as ActivityFeedAdapter
        // Creating and binding a holder directly gives the views for that position even when the
        // list has not laid that row out.
        return adapter.createViewHolder(feedList(), 0).also { adapter.bindViewHolder(it, position) }
    }

    private fun ActivityFeedActivity.search(text: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbarLayout)!!
        // The search item exists only once the toolbar's menu is inflated, so the query waits for
        // it. Passing false to setQuery changes the text without submitting it.
        awaitMain { toolbar.menu.findItem(R.id.action_search) != null }
        (toolbar.menu.findItem(R.id.action_search).actionView as SearchView).setQuery(text, false)
    }

    @Test
    fun theFeedListsDemosVehiclesAndAPinShowsItsPlace() {
        val feed = openFeed()
        assertEquals(listOf("DM 101 GP", "DM 102 GP", "DM 201 GP", "DM 301 GP"), ActivityFeedAdapter.mItems.map { it.outRegistration })

        feed.feedRow(1).mMapClick.performClick()
        val map = ShadowDialog.getLatestDialog().findViewById<MapView>(R.id.map_dialog_view_map)!!
        val pin = map.overlays.filterIsInstance<Marker>().single()
        val item = ActivityFeedAdapter.mItems[1]
        assertEquals("DM 102 GP", pin.title)
        // The pin's latitude and longitude must equal the item's converted values within 1e-6
        // degrees.
        assertEquals(item.outLatitude.toDouble(), pin.position.latitude, 1e-6)
        assertEquals(item.outLongitude.toDouble(), pin.position.longitude, 1e-6)
    }

    @Test
    fun savedItemsShowInTheArchiveAndASearchNarrowsBothTabs() {
        openFeed().apply {
            // Rows 0 and 2 are DM 101 GP and DM 201 GP, in the order that the first test checks.
            feedRow(0).mBtnSaveCard.performClick()
            feedRow(2).mBtnSaveCard.performClick()
        }
        // The archive is read when the screen opens.
        val feed = openFeed()
        feed.findViewById<TabLayout>(R.id.feedTabs)!!.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // The archive lists the two saved rows in the reverse of their save order.
        assertEquals(listOf("DM 201 GP", "DM 101 GP"), ArchiveAdapter.mItems.map { it.vehicleReg })

        // The lowercase query still narrows the feed to both DM 1xx plates and the archive to the
        // one saved DM 101 GP. Matching therefore ignores case and applies to both tabs' adapters.
        feed.search("dm 1")
        assertEquals(listOf("DM 101 GP", "DM 102 GP"), ActivityFeedAdapter.mItems.map { it.outRegistration })
        assertEquals(listOf("DM 101 GP"), ArchiveAdapter.mItems.map { it.vehicleReg })
    }
}
