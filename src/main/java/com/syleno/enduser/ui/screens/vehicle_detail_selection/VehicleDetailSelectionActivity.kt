/*
 * Shows a two-page pager for choosing a vehicle brand and then a model, based on a selection type
 * held by the view model. onCreated sets up the pager adapter, passes viewModel.selection and
 * handleSelectionType to u3.a, then copies the intent extras into the view model. If there are no
 * extras, or no selection-type key, the screen closes.
 */
package com.syleno.enduser.ui.screens.vehicle_detail_selection

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.VehicleDetailSelectionBinding
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.ui.base.adapter.viewpager.ViewPagerAdapter
import com.google.android.gms.internal.mlkit_vision_common.u3
import dagger.hilt.android.AndroidEntryPoint

/**
 * Activity responsible for selecting details of a vehicle
 * Such as selecting brand | model
 */
@AndroidEntryPoint(BaseActivity::class)
class VehicleDetailSelectionActivity : Hilt_VehicleDetailSelectionActivity() {
  companion object {    const val DEFAULT_FLAG = 0  }

  /**
   * Set at the start of onCreated, before handleSelectionType is handed on, because that method
   * writes items into it.
   */
  private lateinit var viewpagerAdapter: ViewPagerAdapter

  override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
    return VehicleDetailSelectionBinding.inflate(layoutInflater)
  }

  override val viewModel by viewModels<VehicleDetailViewModel>()

  override fun onCreated(savedInstanceState: Bundle?) {
    viewpagerAdapter = ViewPagerAdapter(supportFragmentManager, lifecycle)
    (binding as VehicleDetailSelectionBinding).licenceSelectionViewPager.adapter = viewpagerAdapter

    u3.a(this, viewModel.selection, ::handleSelectionType)
    // Only keys that are present are forwarded. getString falls back to an empty string when brand
    // or model is stored as null.
    intent.extras?.let { extras ->
      if (extras.containsKey("_e_use_api")) {
        viewModel.readOnly(extras.getBoolean("_e_use_api"))
      }
      if (extras.containsKey("_e_brand")) {
        viewModel.brand(extras.getString("_e_brand", ""))
      }
      if (extras.containsKey("_e_model")) {
        viewModel.model(extras.getString("_e_model", ""))
      }
      // Without a selection type there is nothing to show, so the activity finishes, but the
      // extras are still cleared below.
      if (extras.containsKey("_e_selection_type")) {
        viewModel.type(
          extras.getString(
            "_e_selection_type",
            "VEHICLE_LIST"
          )
        )
      } else finish()

      extras.clear()
    } ?: finish()
  }

  var detailSelection: SelectionHolder? = null
  /**
   * If either page number falls outside BookTestPages.P_RANGE, the pager is left unchanged.
   * Otherwise the brand page goes first and the model page second, and the pager moves to
   * SIModal.P_BRAND.
   */
  private fun handleSelectionType(selection: String) {
    //brand page and model page for the selection type
    val selectionBrandOption = getSelectionType(selection)
    val selectionModelOption = getSelectionType(selection, tbl = false)
    //check if they are valid pages
    if (selectionBrandOption.page !in BookTestPages.P_RANGE || selectionModelOption.page !in BookTestPages.P_RANGE)
      return
    //display the items
    viewpagerAdapter.setItems(listOf(selectionBrandOption, selectionModelOption))
    (binding as VehicleDetailSelectionBinding).licenceSelectionViewPager.currentItem = SIModal.P_BRAND
  }
}
