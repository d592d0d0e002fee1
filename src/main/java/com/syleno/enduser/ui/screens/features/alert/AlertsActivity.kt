/*
 * Lists alerts from AlertsViewModel in a paged, searchable RecyclerView. inflateLayout checks that
 * the required views exist and returns the binding, which onCreated casts back to
 * ActivityAlertsBinding to set up the toolbar and the list. Both the view model's alerts LiveData
 * and AutoRefreshSettings.autoRefresh are observed through AlertsObserver instances wrapped in
 * ObserverWrapper. Text typed or submitted in the SearchView goes to viewModel.search, and closing
 * it passes null. The refresh item reloads, and the list footer loads more.
 */
package com.syleno.enduser.ui.screens.features.alert

import android.view.View
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.ActivityAlertsBinding
import com.syleno.enduser.managers.CallManager
import com.syleno.enduser.notification.AppNotificationManager
import com.syleno.enduser.persistency.database.SylenoDatabase
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.ui.base.ObserverWrapper
import com.syleno.enduser.ui.screens.features.settings.AutoRefreshSettings
import com.syleno.fleet.R
import androidx.viewbinding.ViewBindings
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt generates Hilt_AlertsActivity on top of BaseActivity, so this class extends the generated
 * base to receive injection.
 */
@AndroidEntryPoint(BaseActivity::class)
class AlertsActivity : Hilt_AlertsActivity() {

    override val viewModel: AlertsViewModel by viewModels()
    /**
     * Created along with the activity; onCreated attaches it to the list and sets its footer
     * listener.
     */
    private val mAlertsAdapter = AlertsAdapter()
    /**
     * Stays null until the options menu has been created.
     */
    private var searchView: SearchView? = null

    private val searchQueryListener: SearchView.OnQueryTextListener =
        object : SearchView.OnQueryTextListener {
            // Submitting reuses the change handler. Returning true marks the query as handled, so
            // SearchView performs no default search action of its own.
            override fun onQueryTextSubmit(query: String?): Boolean = onQueryTextChange(query)

            override fun onQueryTextChange(newText: String?): Boolean {
                viewModel.search(newText)
                return true
            }
        }

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_alerts, null, false)
        // Each lookup throws a NullPointerException naming the missing id if the layout lacks that
        // view.
        val header = ViewBindings.findChildViewById<View>(view, R.id.header) as FrameLayout? ?: throw NullPointerException(
            "Missing required view with ID: " + (view.resources.getResourceName(R.id.header))
        )

        val listAlerts = ViewBindings.findChildViewById<View>(view, R.id.list_alerts) as RecyclerView? ?: throw NullPointerException(
            "Missing required view with ID: " + (view.resources.getResourceName(R.id.list_alerts))
        )

        val textView = ViewBindings.findChildViewById<View>(view, R.id.textView) as TextView? ?: throw NullPointerException(
            "Missing required view with ID: " + (view.resources.getResourceName(R.id.textView))
        )

        val toolbar = ViewBindings.findChildViewById<View>(view, R.id.toolbar) as Toolbar? ?: throw NullPointerException(
            "Missing required view with ID: " + (view.resources.getResourceName(R.id.toolbar))
        )

        // Returned as a plain ViewBinding, so callers must cast it back to ActivityAlertsBinding,
        // as onCreated does.
        val binding = ActivityAlertsBinding.bind(view)

        return binding
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_alert_activity, menu)
        // The refresh item is hidden while the search field is open and shown again when it
        // closes.
        val searchItem = menu?.findItem(R.id.action_search)
        val refreshItem = menu?.findItem(R.id.action_refresh)
        // The action_search item must carry a SearchView action view, or this cast throws.
        searchView = searchItem?.actionView as SearchView

        // Besides restoring refresh and passing null to search, the listener returns false, which
        // lets SearchView go on to clear and collapse the field as it normally would.
        searchView?.setOnCloseListener {
            refreshItem?.isVisible = true
            viewModel.search(null)
            false
        }

        searchView?.setOnSearchClickListener { refreshItem?.isVisible = false }
        searchView?.setOnQueryTextListener(searchQueryListener)

        // Returning true makes the inflated menu visible.
        return true
    }

    /**
     * Reads binding as ActivityAlertsBinding, so it must run only after inflateLayout has produced
     * that binding.
     */
    override fun onCreated(bundle: Bundle?) {
        initToolbar(
            R3.b(R.string.Alerts, null),
            (binding as ActivityAlertsBinding).toolbar
        )
        // Observers are tied to this activity's lifecycle, so they get updates only while it is
        // started and are removed when it is destroyed.
        viewModel.alertsLiveData.observe(this, ObserverWrapper(
            AlertsObserver(this, 0)
        ))

        (binding as ActivityAlertsBinding).listAlerts.apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Tells RecyclerView that adapter changes never alter its own size, so it can skip
            // re-measuring itself when the alerts update.
            setHasFixedSize(true)
            adapter = mAlertsAdapter
        }

        // A tap on the footer asks the view model for the next page.
        mAlertsAdapter.footerClickListener = { viewModel.loadMore() }

        // setAutoRefresh is called with true before autoRefresh is observed. The also block
        // returns AutoRefreshSettings itself, which lets the chain go on to autoRefresh.
        AutoRefreshSettings.also {
            AutoRefreshSettings.setAutoRefresh(preferencesManager, true)
        }.autoRefresh.observe(this, ObserverWrapper(AlertsObserver(this, 1)))

        v7.b(this, "alert ", "clicked", null)
    }

    /**
     * Every item is reported as handled, matched or not. The home item finishes the activity
     * rather than navigating up.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_refresh -> {
                viewModel.reload()
            }

            android.R.id.home -> {
                finish()
            }
        }
        return true
    }

    companion object {
        const val DEFAULT_FILTER = 0
    }
}
