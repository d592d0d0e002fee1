/*
 * Shows one fragment in the binding's container: BaseActivity's onCreate inflates the binding
 * through inflateLayout, then calls onCreated, which adds the fragment that createFragment makes.
 */
package com.syleno.enduser.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.syleno.enduser.databinding.ActivityScreenBinding
import com.syleno.fleet.R

/** A screen that shows one fragment, the one [createFragment] makes. */
abstract class BaseScreenActivity : BaseViewBindingActivity<ActivityScreenBinding>() {

    abstract fun createFragment(): Fragment

    override fun inflateLayout(layoutInflater: LayoutInflater) = ActivityScreenBinding.inflate(layoutInflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        // On a restored start the fragment manager brings back the earlier fragment, so a new one
        // is made only on a first start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, createFragment()).commit()
        }
    }
}
