/*
 * Hosts the cost screens in a navigation host and chooses the first screen from the launching
 * intent, the details screen when its extras carry "cost_id" and the list otherwise.
 */
package com.syleno.enduser.ui.screens.product_services.costs

import android.os.Bundle
import android.view.LayoutInflater
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.ActivityCostsBinding
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.fleet.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class CostsActivity : Hilt_CostsActivity() {

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding =
        ActivityCostsBinding.inflate(layoutInflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        val navController = (supportFragmentManager
            .findFragmentById(R.id.navCosts) as NavHostFragment)
            .navController

        val graph = navController.navInflater.inflate(R.navigation.nav_graph_costs).apply {
            setStartDestination(
                when {
                    // Null extras make the safe call yield null, which is not true, so the list
                    // becomes the start.
                    intent.extras?.containsKey("cost_id") == true -> R.id.costDetailsFragment
                    else -> R.id.costsListFragment
                }
            )
        }

        // The start destination is changed before the graph is set. Passing intent.extras as start
        // arguments hands cost_id to the details fragment.
        navController.setGraph(graph, intent.extras)
    }
}
