/*
 * Shows the vehicles of one group. It reads the group id and name from the intent, puts the name
 * in the toolbar title with an up arrow, and passes a new VehicleGroupFragment and R.id.container
 * to y7.e.
 */
package com.syleno.enduser.ui.screens.vehiclelist

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.VehicleGroupResultBinding
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.y7

class VehicleGroupResultActivity : BaseActivity() {
  companion object {    const val DEFAULT_FLAG: Int = 0  }

  override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
    return VehicleGroupResultBinding.inflate(layoutInflater)
  }

  override val viewModel: VehicleListViewModel by viewModels()

  override fun onCreated(savedInstanceState: Bundle?) {
    // If the "groupVehicleId" extra is missing, groupId is left at 0.
    viewModel.groupId = intent.getIntExtra("groupVehicleId", 0)
    (binding as VehicleGroupResultBinding).toolBar.toolbarTitle.title = intent.getStringExtra("groupName")
    setSupportActionBar((binding as VehicleGroupResultBinding).toolBar.toolbarTitle)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.show()
    y7.e(this, VehicleGroupFragment(), false, R.id.container, false, 32)
    (binding as VehicleGroupResultBinding).toolBar.toolbarTitle.setNavigationOnClickListener {
      onBackPressed()
    }
  }
}
