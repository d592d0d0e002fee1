package com.syleno.enduser.ui.screens.home

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.receivers.GpsStatusReceiver
import com.syleno.enduser.ui.screens.features.trips.logbook.LogBookActivity
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.enduser.ui.screens.home.adapters.ServicesRvAdapter
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import ct.uicomponents.permissions.PermissionsHelper
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class HomeFragment : BaseFragment(), HomeHandlers {

    private lateinit var binding: HomeFragmentBinding
    lateinit var mSearchAdapter: HomeVehicleSearchAdapter
    private lateinit var searchTextWatcher: TextWatcher
    lateinit var topServicesRvAdapter: ServicesRvAdapter
    lateinit var servicesRvAdapter: ServicesRvAdapter
    lateinit var gpsStatusReceiver: GpsStatusReceiver

    override fun onDestroyView() {
        // searchTextWatcher is only assigned during view setup, so it may be uninitialized if the
        // view was torn down before that ran; the check avoids an
        // UninitializedPropertyAccessException.
        if (::searchTextWatcher.isInitialized) {
            // Removing the watcher before super.onDestroyView() lets it go while binding still
            // points at this view.
            binding.searchInput.removeTextChangedListener(searchTextWatcher)
        }
        super.onDestroyView()
    }

    override fun onDownloadLogBook() {
        context?.let {
            v7.b(it, "logbook ", "clicked", null)
        }
        startActivity(Intent(context, LogBookActivity::class.java))
    }


    override fun onFabClick(view: View) {
        // Flips the menu state by writing the mutable backing field from the current exposed
        // value.
        mHomeViewModel._fabMenuState.value = !mHomeViewModel.fabMenuState.value
    }

    override fun onResetZoom(view: View) {
        binding.mapView.zoomToDefaultTracking()
    }

    override fun onResume() {
        super.onResume()
        val mapSelectedType = preferencesManager.getMapType()
        // Reapplies the stored map type on every resume, so a change made elsewhere takes effect
        // here; skipping equal values avoids resetting the tiles needlessly.
        if ( mHomeViewModel.mMapTiles.d() !=  mapSelectedType)
            mHomeViewModel.mMapTiles.l(mapSelectedType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers dailyTrip with the view lifecycle, not the fragment's, so it follows view
        // recreation.
        viewLifecycleOwner.lifecycle.a(mHomeViewModel.dailyTrip)

        val permissionsHelper = PermissionsHelper(
            caller = this,
            onDeniedPermission = HomeFragmentAction<List<String>>{ deniedPermissions: List<String> ->

            },
            onDeniedGlobally = HomeFragmentAction<String>{ permission ->

            }
        )
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU) on; older
        // versions grant notifications without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissionsHelper.permissionLauncher.a(Manifest.permission.POST_NOTIFICATIONS)


        createGestureDetectorToHandleSingleTap()
        initMapConfigurations()
        initMapView()
        initToolbar(view)
        initBottomView()
        initFloatingButton()
        initialData()
        initAdapters()
        initialObservers()
        initMapListeners()
        initDialogsListeners()
        checkAndRequestLocationPermissions()
    }

}
