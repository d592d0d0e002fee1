/*
 * Profile screen built on view binding. inflateLayout supplies the binding that onCreated then
 * uses. onCreated sets the toolbar title from the Profile string and passes a new ProfileFragment,
 * the profileHostFragment container and flags to y7.e.
 */
package com.syleno.enduser.ui.screens.features.profile

import android.os.Bundle
import android.view.LayoutInflater
import com.syleno.enduser.databinding.ActivityProfileBinding
import com.syleno.enduser.ui.base.BaseViewBindingActivity
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.y7
import com.google.android.gms.internal.mlkit_vision_common.R3

class ProfileActivity : BaseViewBindingActivity<ActivityProfileBinding>() {
  
  override fun inflateLayout(layoutInflater: LayoutInflater): ActivityProfileBinding =
      ActivityProfileBinding.inflate(layoutInflater)
  
  override fun onCreated(savedInstanceState: Bundle?) {
    initToolbar(R3.b(R.string.Profile, null), binding.toolbarLayout.toolbar)
    
    y7.e(this, ProfileFragment(), false, R.id.profileHostFragment, false, 32)
  }
}
