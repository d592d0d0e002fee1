/*
 * Shows the Protector services offered for the vehicle picked on an earlier screen, and sends a
 * tracking request when one of them is tapped. onCreated builds the location manager only when the
 * shared vehicle data is present. onStart then asks for the location permissions, and the result
 * either turns location updates on or shows the rationale panel. The onLocationFound callback
 * writes latitude, longitude and gpsFix, and trackClickEvent reads them. A true trackEventResult
 * opens a dialog whose answer navigates up.
 */
package com.syleno.enduser.ui.screens.product_services.protector.services

import android.Manifest
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding

import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.FragmentProtectorBinding
import com.syleno.enduser.receivers.GpsStatusReceiver
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.screens.product_services.protector.vehicles_list.ProtectorVehiclePickerViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.B6
import com.google.android.gms.internal.mlkit_vision_barcode.h6
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.R3

import ct.platform_services.enums.LocationResultTypes
import ct.uicomponents.dialog.generic.GenericDialog
import ct.utils.strings.StringRef
import ct.platform_services.location.LocationManager
import ct.platform_services.location.LocationRequestConfig

import dagger.hilt.android.AndroidEntryPoint
import java.util.Date

import javax.inject.Inject

@AndroidEntryPoint(BaseFragment2::class)
class ProtectorFragment : Hilt_ProtectorFragment<FragmentProtectorBinding>() {
    /**
     * This view model is scoped to the activity, so it holds what the picker screen stored; if its
     * protectorVehicleVM is null, onCreated just navigates up.
     */
    private val navArgs: ProtectorVehiclePickerViewModel by activityViewModels()
    override val viewModel: ProtectorViewModel by viewModels()

    private var lastLocation: Location? = null

    @Inject
    lateinit var gpsStatusReceiver: GpsStatusReceiver
    /**
     * This is assigned only in onCreated, and only when the vehicle data and a context exist,
     * which is why every use first checks isInitialized.
     */
    private lateinit var locationManager: LocationManager

    /**
     * These strings go to the tracking request as they stand, so a tap before the first fix sends
     * the defaults, for example "0.0" coordinates and gpsFix "2".
     */
    private var latitude = "0.0"
    private var longitude = "0.0"
    private var gpsFix = "2"
    /**
     * mcc, mnc, lac and cid are only read by trackClickEvent, which passes them on unchanged.
     */
    private var mcc = "-1"
    private var mnc = "-1"
    private var lac = "0"
    private var cid = "0"

    /**
     * Runs on each update, so only the newest fix is kept; gpsFix becomes "0" when the fix reports
     * accuracy and "1" otherwise.
     */
    private val onLocationFound: (Location) -> Unit = { lastLoc ->
        lastLocation = lastLoc
        latitude = lastLoc.latitude.toString()
        longitude = lastLoc.longitude.toString()
        gpsFix = if (lastLoc.hasAccuracy()) "0" else "1"
    }

    private val onLocationLost: (LocationResultTypes) -> Unit = {
    }

    /**
     * The contract returns one entry per requested permission. If any of them was refused, the
     * rationale is shown with the denied-permission text and the app-settings label; else it is
     * hidden and the location updates run.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isGranted ->
            if (isGranted.containsValue(false)) showPermissionRationale(true)
            else {
                H3.c(binding.proctFragPermissionRationaleContainer, null)
                // The permission result can arrive when the manager was never built, for example
                // when the vehicle data was missing.
                if (::locationManager.isInitialized) locationManager.setUpdatesEnabled(true)
            }
        }

    //region success_dialog
    private val successDialogTag = "SUCCESS_DIALOG"
    //endregion

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // The container is ignored, and the view is inflated without a parent and without
        // attaching.
        return FragmentProtectorBinding.inflate(inflater, null, false)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        //region toolbar
        initToolbar(
            VasFeature.Protector().getUITextRepresentation(),
            binding.toolbar
        ) {
            // The toolbar's navigation action and the back-press callback both call navigateUp the
            // same way.
            B6.a(this@ProtectorFragment).navigateUp()
        }
        activity?.onBackPressedDispatcher?.let {
            android.support.v4.media.session.c.a(it, viewLifecycleOwner) {
                B6.a(this@ProtectorFragment).navigateUp()
            }
        }
        //endregion
        //region success_dialog_listener
        h6.a(this, successDialogTag) { _, _ ->
            B6.a(this@ProtectorFragment).navigateUp()
        }
        //endregion
        val sharedVM = navArgs.protectorVehicleVM
        // Without vehicle data nothing below is set up, and the screen navigates up at once.
        if (sharedVM != null) {
            //region location Manager init
            val minUpdateInterval = 3000L
            // These are passed to LocationRequestConfig by position: 3000 ms first, then 2000 ms.
            val maxUpdateDelay = 2000L
            val locationRequestConfig = LocationRequestConfig(minUpdateInterval, maxUpdateDelay)
            context?.let {
                locationManager = LocationManager(
                    it,
                    onLocationFound,
                    onLocationLost,
                    locationRequestConfig
                )
                // Registers the GPS status receiver for the lifetime of the view
                viewLifecycleOwner.lifecycle.addObserver(androidx.emoji2.text.k(it, gpsStatusReceiver))
                // As a lifecycle observer, the location manager follows the view's lifecycle and
                // not the fragment's.
                viewLifecycleOwner.lifecycle.addObserver(locationManager)
            }
            //endregion

            //region initViews
            binding.toolbar.setTitle("${VasFeature.Protector().getUITextRepresentation().getString(resources)}  (${sharedVM.protectorVehicle?.registration})")
            //endregion

            //region Observers
            GpsStatusReceiver.gpsStatus.observe(viewLifecycleOwner) { isEnabled ->
                if (isEnabled == false) {
                    // A false status shows the location-service variant of the panel; null and
                    // true are ignored.
                    showPermissionRationale(false)
                }
            }
            activity?.let {
                // This observer is registered only while an activity is attached; a false result
                // shows nothing.
                viewModel.trackEventResult.observe(viewLifecycleOwner) { sent ->
                    // the request was taken: says so, and the dialog's answer leaves the screen
                    if (sent) GenericDialog().withTag(childFragmentManager, successDialogTag).apply {
                        title(StringRef(R.string.prod_serv_protector))
                        message(StringRef(R.string.protector_request_sent))
                        positiveButton(StringRef(R.string.Ok))
                    }.show(childFragmentManager, successDialogTag)
                }
            }
            //endregion

            //region Show Services of Vehicle
            sharedVM.protectorServices?.forEach {
                // Only ids 2 and 1 map to icons; any other id is skipped, and an icon not listed
                // keeps the visibility set in the layout.
                if (it.id == 2) {
                    binding.imgMedicalAssistance.visibility = View.VISIBLE
                    binding.textViewMedical.visibility = View.VISIBLE
                }
                if (it.id == 1) {
                    binding.imgAccident.visibility = View.VISIBLE
                    binding.textViewAccident.visibility = View.VISIBLE
                }
            }
            //endregion

            //region onClickListeners
            binding.imgMedicalAssistance.setOnClickListener {
                // The action ids match those used for visibility above: 2 for medical assistance,
                // 1 for accident.
                trackClickEvent(this, 2, "medical_assistance")
            }
            binding.imgAccident.setOnClickListener {
                trackClickEvent(this, 1, "accident")
            }
            //endregion
        } else B6.a(this).navigateUp()
    }

    //region permissions
    override fun onStart() {
        super.onStart()
        // Launched on every onStart, so the permissions are requested again each time the fragment
        // starts; the launcher's callback handles the result.
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        )
    }

    private fun showPermissionRationale(enabled: Boolean) {
        // Updates stop before the panel is shown, whatever its variant.
        if (::locationManager.isInitialized) {
            locationManager.setUpdatesEnabled(false)
        }
        H3.f(binding.proctFragPermissionRationaleContainer, null)
        // true is the denied-permission case, and false is the location-service case raised by the
        // GPS status observer.
        if (enabled) {
            binding.proctFragPermissionRationaleText.text =
                R3.b(R.string.global_denied_location_permission, null).getString(resources)
            binding.proctFragPermissionRationaleBtn.text =
                R3.b(R.string.global_app_settings, null).getString(resources)
            binding.proctFragPermissionRationaleBtn.setOnClickListener {
                // Opens the system details page for this app, found by its package name.
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
            }
        } else {
            binding.proctFragPermissionRationaleText.text =
                R3.b(R.string.global_enable_location_service, null).getString(resources)
            binding.proctFragPermissionRationaleBtn.text =
                R3.b(R.string.give_location, null).getString(resources)
            // Here the button asks for the permissions again; in the denied branch it opens the
            // app's settings.
            binding.proctFragPermissionRationaleBtn.setOnClickListener {
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            }
        }
    }
    //endregion

    private fun getSignalStrengthDbm(cellInfo: CellInfo): Int {
        // Returns the dBm reading for GSM, CDMA and LTE, and for NR on Android Q or later; any
        // other cell type, or NR on older versions, gives 0.
        return when (cellInfo) {
            is CellInfoGsm -> {
                cellInfo.cellSignalStrength.dbm
            }
            is CellInfoCdma -> {
                cellInfo.cellSignalStrength.dbm
            }
            is CellInfoLte -> {
                cellInfo.cellSignalStrength.dbm
            }
            else -> {
                if (
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    cellInfo is CellInfoNr
                ) {
                    cellInfo.cellSignalStrength.dbm
                } else {
                    0
                }
            }
        }
    }

    companion object {
        /**
         * Records a tracking event for the selected service with the current
         * location and cell values, then logs the click to analytics.
         */
        @JvmStatic
        fun trackClickEvent(
            fragment: ProtectorFragment,
            action: Int,
            firebaseProtectorEventDetails: String,
        ) {
            // The timestamp has second precision and uses the device's default time zone.
            DateFormat.format("yyyy-MM-dd HH:mm:ss", Date()).toString().let { timestamp ->
                fragment.viewModel.go(
                    fragment.navArgs.protectorVehicleVM?.protectorVehicle?.vehicleId.toString(),
                    timestamp,
                    action,
                    fragment.latitude,
                    fragment.longitude,
                    fragment.gpsFix,
                    fragment.mcc,
                    fragment.mnc,
                    fragment.lac,
                    fragment.cid
                )
            }
            // Without a context the analytics call is skipped, but the tracking request above has
            // already been made.
            fragment.context?.let {
                v7.b(it, firebaseProtectorEventDetails, "clicked", null)
            }
        }
    }
}
