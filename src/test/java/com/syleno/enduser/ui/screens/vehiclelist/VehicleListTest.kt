package com.syleno.enduser.ui.screens.vehiclelist

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.databinding.VehicleHomeBinding
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchViewItem
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The vehicle list: the fleet the home screen loaded, sorted and searched, its groups, and the chosen vehicle. */
@RunWith(RobolectricTestRunner::class)
class VehicleListTest {

    /** The vehicle list opened over the home screen, once the home screen has loaded the fleet. */
    private fun openVehicleList(): VehicleHomeActivity {
        logInThroughLoginScreen("demo", "demo123")
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        awaitMain { DataHelper.instance.getFleetListModel()?.fleetlist?.size == 4 }
        return Robolectric.buildActivity(VehicleHomeActivity::class.java).setup().get()
    }

    private inline fun <reified F : Fragment> VehicleHomeActivity.list(): RecyclerView =
        supportFragmentManager.fragments.filterIsInstance<F>().first().view!!.findViewById<RecyclerView>(R.id.vehicleList)!!

    private fun RecyclerView.ids() =
        (adapter as HomeVehicleSearchAdapter).mList.map { (it as HomeVehicleSearchViewItem.Fleet).data.id }

    @Test
    fun theListIsSortedAndSearchedAndAChosenVehicleIsTheResult() {
        val screen = openVehicleList()
        val list = screen.list<VehicleListTabFragment>()
        val binding = screen.binding as VehicleHomeBinding
        binding.spinner.setSelection(0)
        awaitMain { list.ids() == listOf(1004L, 3002L, 3001L, 1003L, 1001L, 1002L) }   // by name: Car 1, Container 1, Trailer 1, Truck 1, Van 1, Van 2
        binding.spinner.setSelection(1)
        awaitMain { list.ids() == listOf(3001L, 3002L, 1003L, 1002L, 1004L, 1001L) }   // by description (the assets have none)
        binding.spinner.setSelection(2)
        awaitMain { list.ids() == listOf(3002L, 1001L, 1002L, 1003L, 1004L, 3001L) }   // by registration (an asset's name in its place)
        val adapter = list.adapter!!
        val asset = adapter.createViewHolder(list, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }
        assertEquals("Container 1", asset.itemView.findViewById<TextView>(R.id.txtDescription)!!.text.toString())   // its name alone, as it has no description
        val search = binding.layoutToolBar.toolbarTitle.menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("van", false)
        awaitMain { list.ids() == listOf(1001L, 1002L) }
        awaitMain { list.childCount == 2 }
        list.getChildAt(1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(1002L, shadowOf(screen).resultIntent.getLongExtra("choosenVehicleId", 0))
    }

    @Test
    fun theGroupsTabListsTheGroupsAndAGroupsVehicleIsTheResult() {
        val screen = openVehicleList()
        (screen.binding as VehicleHomeBinding).viewPager.currentItem = 1
        val groups = screen.list<GroupsTabFragment>()
        awaitMain { groups.childCount == 3 }
        assertEquals(listOf("Deliveries", "Long haul", "Sales"),
            (groups.adapter as HomeVehicleSearchAdapter).mList.map { (it as HomeVehicleSearchViewItem.Group).data.name })
        groups.getChildAt(0).performClick()
        val opened = shadowOf(screen).nextStartedActivityForResult
        assertEquals(VehicleGroupResultActivity::class.java.name, opened.intent.component!!.className)

        val group = Robolectric.buildActivity(VehicleGroupResultActivity::class.java, opened.intent).setup().get()
        val vehicles = group.supportFragmentManager.fragments.filterIsInstance<VehicleGroupFragment>().first()
            .view!!.findViewById<RecyclerView>(R.id.vehicleList)!!
        awaitMain { vehicles.childCount == 3 }
        assertEquals(setOf(1001L, 1002L, 3001L), vehicles.ids().toSet())
        vehicles.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(group).resultCode)

        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(group).resultIntent)
        awaitMain { screen.isFinishing }
        assertEquals(vehicles.ids()[0], shadowOf(screen).resultIntent.getLongExtra("choosenVehicleId", 0))
    }
}
