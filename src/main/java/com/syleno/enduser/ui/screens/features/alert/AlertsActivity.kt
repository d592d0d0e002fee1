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
import androidx.camera.camera2.internal.k0
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.app.common.ActivityComponent
import com.syleno.enduser.databinding.AlertsBinding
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

class AlertsActivity : BaseActivity<AlertsViewModel>() {

    init {
        // Runs the injection once the context is available
        addOnContextAvailableListener(androidx.appcompat.app.l(this, 3))
    }

    override val viewModel: AlertsViewModel by viewModels()
    private lateinit var mAlertsAdapter: AlertsAdapter
    private var searchView: SearchView? = null
    private var injected = false

    private val searchQueryListener: SearchView.OnQueryTextListener =
        androidx.profileinstaller.c(this, 13)

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_alerts, null, false)
        val header = ViewBindings.findChildViewById<View>(view, R.id.header) as FrameLayout? ?: throw NullPointerException(
            "Missing required view with ID: ".concat(view.resources.getResourceName(R.id.header))
        )

        val listAlerts = ViewBindings.findChildViewById<View>(view, R.id.list_alerts) as RecyclerView? ?: throw NullPointerException(
            "Missing required view with ID: ".concat(view.resources.getResourceName(R.id.list_alerts))
        )

        val textView = ViewBindings.findChildViewById<View>(view, R.id.textView) as TextView? ?: throw NullPointerException(
            "Missing required view with ID: ".concat(view.resources.getResourceName(R.id.textView))
        )

        val toolbar = ViewBindings.findChildViewById<View>(view, R.id.toolbar) as Toolbar? ?: throw NullPointerException(
            "Missing required view with ID: ".concat(view.resources.getResourceName(R.id.toolbar))
        )

        val binding = AlertsBinding(
            view as ConstraintLayout,
            header,
            listAlerts,
            textView,
            toolbar
        )

        return binding
    }

    override fun inject() {
        if (!injected) {
            injected = true
            with((generatedComponent() as ActivityComponent).singletonComponent) {
                callManager = callManagerProvider.get() as CallManager
                preferencesManager = preferencesManagerProvider.get() as PreferencesManager
                mDatabase = databaseProvider.get() as SylenoDatabase
                appNotificationManager = notificationManagerProvider.get() as AppNotificationManager
            }
            mAlertsAdapter = AlertsAdapter()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_alert_activity, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        val refreshItem = menu?.findItem(R.id.action_refresh)
        searchView = searchItem?.actionView as SearchView

        searchView?.setOnCloseListener(
            k0(
                17,
                refreshItem,
                this
            )
        )

        searchView?.setOnSearchClickListener(androidx.media3.ui.h(refreshItem, 6))
        searchView?.setOnQueryTextListener(searchQueryListener)

        return true
    }

    override fun onCreated(bundle: Bundle?) {
        initToolbar(
            R3.b(R.string.Alerts, null),
            (binding as AlertsBinding).toolbar
        )
        viewModel.alertsLiveData.observe(this, ObserverWrapper(
            6,
            AlertsObserver(this, 0)
        ))

        (binding as AlertsBinding).listAlerts.apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            setHasFixedSize(true)
            adapter = mAlertsAdapter
        }

        mAlertsAdapter.footerClickListener = androidx.compose.ui.platform.n(
            3,
            this,
            AlertsActivity::class.java,
            "footerClickListener",
            "footerClickListener(ILcom/syleno/enduser/ui/screens/features/alert/AlertsViewObject\$LoadMore;Lcom/syleno/enduser/ui/screens/features/alert/AlertsAdapterListAdapter\$FooterClick;)V",
            0,
            4
        )

        AutoRefreshSettings.also {
            AutoRefreshSettings.setAutoRefresh(preferencesManager, true)
        }.autoRefresh.observe(this, ObserverWrapper(6, AlertsObserver(this, 1)))

        v7.b(this, "alert ", "clicked", null)
    }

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
