/*
 * Hosts a two-tab pager (Feed and Archive) with a toolbar search box and refresh action, and
 * relays user input to the tab fragments through DataBus rather than calling them directly. Typed
 * search text goes out as a search, the selected tab's title goes out as a filter, and refresh
 * sends a reload, collapses an expanded search box and queues a RefreshFeed log on the view model.
 * The view model's progress events drive the base progress dialog. showMapDialog separately builds
 * a full-screen osmdroid map dialog with a marker and a button that hands the point to an external
 * map app.
 */
package com.syleno.enduser.ui.screens.features.feeds

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.viewModels
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.ActivityFeedBinding
import com.syleno.enduser.fragments.ActivityFeedFragment as FeedFragment
import com.syleno.enduser.fragments.ArchiveFragment
import com.syleno.enduser.network.apimodel.login.LoginModel
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.ui.base.adapter.tablayout.TabLayoutAdapter
import com.syleno.enduser.ui.components.views.maps.MapConstants
import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.syleno.enduser.utils.Constants
import com.syleno.fleet.R
import androidx.viewbinding.ViewBindings
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.u3
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class ActivityFeedActivity : Hilt_ActivityFeedActivity() {

    /**
     * Activity-scoped view model that satisfies the base class's abstract property; its progress
     * events are observed in onCreated.
     */
    override val viewModel: FeedViewModel by viewModels()

    private lateinit var mTabAdapter: TabLayoutAdapter

    /**
     * Submit returns false so SearchView keeps its default submit handling; every text change is
     * pushed immediately, with a null query sent as an empty string so clearing the box also
     * reaches listeners.
     */
    private val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            DataBus.sendSearch(newText.orEmpty())
            return true
        }
    }
    /**
     * Returning false lets SearchView run its default close behaviour instead of consuming the
     * event.
     */
    private val closeListener = SearchView.OnCloseListener { false }

    /**
     * Stays null until onCreateOptionsMenu runs, which is why the refresh listener reaches it with
     * a safe call.
     */
    private var searchView: SearchView? = null

    /**
     * Does nothing when context is null; if the layout lacks the button or the map view it throws
     * a NullPointerException naming whichever lookup failed.
     */
    fun showMapDialog(latitude: Double, longitude: Double, title: String?, context: Context?) {
        if (context != null) {
            val dialog = Dialog(context)
            val inflater = LayoutInflater.from(context)
            var hasOsmSat = false
            val view: View = inflater.inflate(R.layout.dialog_map_view, null, false)
            val root = view as ConstraintLayout
            // Tracks the view id for the error message: it starts as the button id and switches to
            // the map id once the button is found, so a failure reports the first view that was
            // missing.
            var missingId = R.id.map_dialog_btn_maps
            val mapsButton = ViewBindings.findChildViewById<View>(view, R.id.map_dialog_btn_maps) as MaterialButton?
            if (mapsButton != null) {
                missingId = R.id.map_dialog_view_map
                val mapView = ViewBindings.findChildViewById<View>(view, R.id.map_dialog_view_map) as MapView?
                if (mapView != null) {
                    // The title feature has to be requested before setContentView, or the window
                    // rejects it.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(root)
                    dialog.setCancelable(true)
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // Tapping the full-screen root outside the map dismisses the dialog.
                    root.setOnClickListener { dialog.dismiss() }
                    mapsButton.setOnClickListener {
                        // The q parameter repeats the coordinates so an external map app drops a
                        // pin; for example 12.5 and 45.0 produce "geo:12.5,45.0?q=12.5,45.0".
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude")))
                    }
                    MapUtils.initMapViews(mapView)
                    // The stored map type is read twice, once for its ordinal and once for its
                    // name, and both go to setTileOverlay.
                    val ordinal = preferencesManager.getMapType().ordinal
                    val name = preferencesManager.getMapType().name
                    val model: LoginModel? = preferencesManager.getLoginModel()
                    if (model != null) {
                        // hasOsmSat stays false when there is no login model or its flag is null.
                        val osmSat = model.has_osm_sat
                        if (osmSat != null) {
                            hasOsmSat = osmSat
                        }
                    }
                    MapUtils.setTileOverlay(mapView, ordinal, name, hasOsmSat)
                    val marker = Marker(mapView)
                    marker.setIcon(ContextCompat.getDrawable(context, 2131231211))
                    marker.position = GeoPoint(latitude, longitude)
                    marker.title = title
                    // Anchoring at (0.5, 1.0) puts the icon's bottom centre on the coordinate, so
                    // the tip of the pin marks the point.
                    marker.setAnchor(0.5f, 1.0f)
                    mapView.overlays.add(marker)
                    // Jump to a wider zoom first, then animate in to the marker
                    val zoom = MapConstants.Zoom.CENTER_ZOOM
                    (mapView.controller as MapController).animateTo(marker.position, (zoom.level - 4).toDouble(), 0L)
                    (mapView.controller as MapController).animateTo(marker.position, zoom.level.toDouble(), 1500L)
                    dialog.show()
                    return
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    /**
     * The base class keeps this binding as binding, and onCreated casts it back to
     * ActivityFeedBinding.
     */
    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        return ActivityFeedBinding.inflate(layoutInflater)
    }

    /**
     * The adapter must be attached before setupWithViewPager, which builds the tabs from its
     * pages. The titles passed to addFragment are the same strings onTabSelected compares against,
     * so they must stay in sync.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        (binding as ActivityFeedBinding).apply {
            initToolbar(title = R3.b(R.string.Activity_feed, null), toolbar = this.toolbarLayout.toolbar as Toolbar)
            mTabAdapter = TabLayoutAdapter(supportFragmentManager)
            mTabAdapter.addFragment(FeedFragment(), getString(R.string.Feed))
            mTabAdapter.addFragment(ArchiveFragment(), getString(R.string.Archive))
            viewPager.apply {
                adapter = mTabAdapter
            }
            feedTabs.setupWithViewPager(viewPager)
            feedTabs.addOnTabSelectedListener(createTabSelectListener())
            // Keeps the tab indicator in step when the user swipes pages.
            val tabListener = TabLayout.TabLayoutOnPageChangeListener(feedTabs)
            viewPager.addOnPageChangeListener(tabListener)
            u3.a(this@ActivityFeedActivity, viewModel.showProgressEvent) { showProgressDialog() }
            u3.a(this@ActivityFeedActivity, viewModel.hideProgressEvent) { hideProgressDialog() }

            v7.b(this@ActivityFeedActivity, "activityFeeds", "clicked", null)
        }
    }

    /**
     * Returning true shows the inflated menu. The search box is captured here, and the refresh
     * listener later reads it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_activity_feed, menu)

        val searchItem = menu?.findItem(R.id.action_search)
        val refreshItem = menu?.findItem(R.id.action_refresh)

        val view = searchItem?.actionView
        searchView = view as SearchView
        searchView?.apply {
            setOnCloseListener(closeListener)
            setOnQueryTextListener(queryListener)
        }

        refreshItem?.setOnMenuItemClickListener(createRefreshClickListener())

        return true
    }

    /**
     * Up navigation finishes the activity before delegating to the default handling.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return super.onSupportNavigateUp()
    }

    private fun createTabSelectListener(): TabLayout.OnTabSelectedListener {
        return object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The filter is the tab's visible text, or Constants.ALL when the tab or its text
                // is null; the following when matches the same text, so tabs with other titles
                // only send the filter.
                DataBus.sendFilter(tab?.text?.toString() ?: Constants.ALL)
                when (tab?.text) {
                    getString(R.string.Feed) -> {
                        v7.b(this@ActivityFeedActivity, "activityFeeds", AnalyticsParam.ACTIVE, null)
                    }
                    getString(R.string.Archive) -> {
                        v7.b(this@ActivityFeedActivity, "activityFeeds", AnalyticsParam.ARCHIVE, null)
                    }
                }
            }
        }
    }

    private fun createRefreshClickListener(): MenuItem.OnMenuItemClickListener {
        return object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(clickedItem: MenuItem): Boolean {
                binding.apply {
                    // The reload goes out first. An expanded search box is then collapsed, which
                    // clears its query and iconifies it, and a RefreshFeed entry is queued on the
                    // view model.
                    DataBus.sendReload()
                    searchView?.apply {
                        if (!isIconified) {
                            onActionViewCollapsed()
                        }
                    }
                    viewModel.addActivityToQueue(activityLog = ActivityLog(
                            type = RefreshFeed
                    ))
                    v7.b(this@ActivityFeedActivity, "activityFeeds", AnalyticsParam.REFRESH, null)
                }
                return true
            }
        }
    }

    companion object {
        /**
         * Index 0 is the first fragment added, the Feed tab.
         */
        const val DEFAULT_PAGE: Int = 0
    }
}
