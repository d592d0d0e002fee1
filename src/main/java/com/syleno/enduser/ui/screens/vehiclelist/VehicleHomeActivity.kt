/*
 * Hosts the vehicle home screen: two tabs (the vehicle list and the groups), a toolbar search box,
 * and a spinner that chooses the sort field. Search text and the spinner position both go straight
 * to VehicleListViewModel. The options menu is built apart from onCreated, so searchView and
 * sortMenuItem stay null until Android asks for the menu.
 */
package com.syleno.enduser.ui.screens.vehiclelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.VehicleHomeBinding
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.ui.base.adapter.tablayout.TabLayoutAdapter
import com.syleno.enduser.ui.screens.features.feeds.FeedTabSelectedListener
import com.syleno.enduser.ui.screens.product_services.costs.list.CostFilterAdapter
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.h

class VehicleHomeActivity : BaseActivity() {
  companion object {    const val DEFAULT_FLAG: Int = 0  }

  override val viewModel: VehicleListViewModel by viewModels()

  override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
    return VehicleHomeBinding.inflate(layoutInflater)
  }

  private var tabAdapter: TabLayoutAdapter? = null
  private var searchView: SearchView? = null
  var sortMenuItem: MenuItem? = null
  /**
   * The refresh and sort items both use VehicleHomeMenuListener and differ only by the number
   * passed to it: 0 for refresh, 1 for sort. Returning true lets the menu be shown.
   */
  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.menu_vehicle_list_home, menu)
    // The safe cast gives null if the search item has no SearchView, and the two listener calls
    // below then do nothing.
    searchView = menu?.findItem(R.id.action_search)?.actionView as? SearchView
    searchView?.setOnCloseListener(this.closeListener)
    searchView?.setOnQueryTextListener(this.queryListener)

    menu?.findItem(R.id.action_refresh)?.setOnMenuItemClickListener(
      VehicleHomeMenuListener(
        this,
        0
      )
    )
    sortMenuItem = menu?.findItem(R.id.action_sort)
    sortMenuItem?.isVisible = true
    sortMenuItem?.setOnMenuItemClickListener(
      VehicleHomeMenuListener(
        this,
        1
      )
    )
    return true
  }

  private val queryListener: SearchView.OnQueryTextListener =
    object : SearchView.OnQueryTextListener {
      override fun onQueryTextSubmit(query: String?): Boolean = false
      // Every text change, including clearing the box, sends the current text to viewModel.search.
      // Returning false leaves the SearchView's default handling in place.
      override fun onQueryTextChange(newText: String?): Boolean {
        viewModel.search(newText)
        return false
      }
    }
  /**
   * Returning false keeps the SearchView's default close behaviour, which clears the text and
   * collapses the view.
   */
  private val closeListener: SearchView.OnCloseListener =
    SearchView.OnCloseListener {
      false
    }
  override fun onCreated(savedInstanceState: Bundle?) {
    initToolbar(R3.b(R.string.Vehicle_list, null), (binding as VehicleHomeBinding).layoutToolBar.toolbarTitle)

    // Tabs are added in order, so the vehicle list is tab 0 and the groups are tab 1.
    tabAdapter = TabLayoutAdapter(supportFragmentManager)
    tabAdapter?.addFragment(VehicleListTabFragment(), getString(R.string.Vehicle_list))
    tabAdapter?.addFragment(GroupsTabFragment(), getString(R.string.Groups))
    (binding as VehicleHomeBinding).viewPager.adapter = tabAdapter

    (binding as VehicleHomeBinding).tabLayout.setupWithViewPager((binding as VehicleHomeBinding).viewPager)
    (binding as VehicleHomeBinding).tabLayout.setTabTextColors(
      ContextCompat.getColor(this, R.color.text_light_grey),
      ContextCompat.getColor(this, R.color.white)
    )

    (binding as VehicleHomeBinding).tabLayout.addOnTabSelectedListener(FeedTabSelectedListener(this, 1))


    // The order of this list sets the position passed to setSortOption: 0 for name, 1 for
    // description, 2 for registration number.
    val options = listOf<String>(
      getString(R.string.ct_vehicle_name),
      getString(R.string.ct_vehicle_desc),
      getString(R.string.ct_registration_number),
    )

    val spinnerAdapter = CostFilterAdapter(this, options)
    (binding as VehicleHomeBinding).spinner.adapter = spinnerAdapter
    (binding as VehicleHomeBinding).spinner.setSelection(h.a, false)
    (binding as VehicleHomeBinding).spinner.onItemSelectedListener =
      object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
          viewModel.setSortOption(pos)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
          //do nothing special
        }

      }

    v7.b(this, "vehicleList", "clicked", null)
  }
}
