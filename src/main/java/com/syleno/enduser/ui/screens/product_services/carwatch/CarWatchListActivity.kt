/*
 * Shows vehicles with their car-watch state and lets the user toggle it. Rows passed to onGetData
 * replace the adapter's items, a tap on a row calls switchCarWatch, and status results passed to
 * carwatchUpdate show a short toast. Typed registration text filters the list through
 * filterCarWatchList, and the clear icon resets both the text and the filter. The icon is shown
 * only while the latest statusFlow value is non-empty. The refresh menu item calls
 * refreshCarWatch, and the home button closes the screen.
 */
package com.syleno.enduser.ui.screens.product_services.carwatch

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.network.apimodel.CarWatchStatusModel
import com.syleno.enduser.network.apimodel.CarWatchVehicleModel
import com.syleno.enduser.databinding.ActivityCarWatchHomeBinding
import com.syleno.enduser.ui.base.BaseBindingActivity
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.u3
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseBindingActivity::class)
class CarWatchListActivity : Hilt_CarWatchListActivity<ActivityCarWatchHomeBinding>() {
    @Inject
    lateinit var carWatchSectionAdapter: CarWatchSectionAdapter

    /**
     * This is a getter, so the base class gets the same instance as carWatchViewModel each time it
     * reads it.
     */
    override val viewModel: BaseViewModel get() = carWatchViewModel

    private val carWatchViewModel: CarWatchViewModel by viewModels()

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        return ActivityCarWatchHomeBinding.inflate(layoutInflater)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_carwatch, menu)
        // The search item is inflated with the menu but kept hidden.
        menu?.findItem(R.id.action_search)?.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_refresh
            -> carWatchViewModel.refreshCarWatch()

            android.R.id.home -> finish()
        }
        // The method returns true for every item, even unmatched ones, so nothing falls through to
        // the default handling.
        return true
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        initToolbar(
            VasFeature.Carwatch().UITextRepresentation,
            binding.toolbarLayout.toolbar
        )
        binding.recycleviewCarwatch.run {
            adapter = carWatchSectionAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // Only carWatch matters here: position is dropped, and title is passed on but not used by
        // resultListener.
        carWatchSectionAdapter.clickListener = { position, title, carWatch ->
            resultListener(title, carWatch)
        }

        carWatchViewModel.run {
            u3.a(this@CarWatchListActivity, carWatchList, ::onGetData)
            u3.a(this@CarWatchListActivity, statusLiveData, ::carwatchUpdate)
        }

        binding.ivClear.setOnClickListener {
            binding.etRegistration.setText("")
            carWatchViewModel.filterCarWatchList("")
            // Here it is ivClear itself, so the icon hides as soon as it is tapped.
            it.isVisible = false
        }

        val clearIcon = binding.ivClear
        val statusFlow = carWatchViewModel.statusFlow
        // Collection runs in lifecycleScope until the activity is destroyed, and it keeps updating
        // the icon while the activity is stopped.
        lifecycleScope.launch {
            statusFlow.collect { clearIcon.isVisible = it.isNotEmpty() }
        }
        // filterWatcher is declared below, but as a property initializer it is built when the
        // activity is constructed, so it already exists here.
        binding.etRegistration.addTextChangedListener(filterWatcher)
    }

    // Forwards the typed registration text to the view model.
    private val filterWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            carWatchViewModel.filterCarWatchList(s.toString())
        }
    }

    override fun onDestroy() {
        // The watcher is removed before super.onDestroy so it no longer forwards text once the
        // activity is going away.
        binding.etRegistration.removeTextChangedListener(filterWatcher)
        super.onDestroy()
    }

    private fun onGetData(rows: List<CarWatchVehicleModel>) {
        carWatchSectionAdapter.items = rows
    }

    /** A tap on a vehicle switches its car watch to the other state. */
    private fun resultListener(title: String, carWatch: CarWatchVehicleModel) {
        carWatchViewModel.switchCarWatch(carWatch)
    }

    private fun carwatchUpdate(status: CarWatchStatusModel) {
        // Only the exact string "on" gives the switched-on message; any other state, including a
        // different case, shows switched-off.
        Toast.makeText(this, getString(if (status.state == "on") R.string.carwatch_switched_on else R.string.carwatch_switched_off), Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val defaultValue = 0
    }
}
