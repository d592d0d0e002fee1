/*
 * Shows a form for booking a vehicle service, passing picker clicks and typed text to a view model
 * shared with the activity and redrawing the fields from its state. As the user edits, the view
 * model gets the vehicle, service type, centre, date, notes, name, email, phone and country, and
 * submit asks it to validate; its banner events become error or success bottom sheets. A location
 * manager tied to the view lifecycle passes positions to the view model, and permission is asked
 * again on each start and whenever GPS turns on. The date picker is looked up by tag so that a
 * restored instance gets its listener again.
 */
package com.syleno.enduser.ui.screens.product_services.book_a_service

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.databinding.FragmentBookAServiceBinding
import com.syleno.enduser.network.requests.oem.BookAServiceReq
import com.syleno.enduser.receivers.GpsStatusReceiver
import com.syleno.enduser.ui.base.BaseBindingFragment
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.pickers.vehicle_picker.VehiclePickerViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.h6
import com.google.android.gms.internal.mlkit_vision_common.D3
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.u3
import com.google.android.material.datepicker.MaterialDatePicker
import ct.platform_services.enums.LocationResultTypes
import ct.platform_services.location.LocationManager
import ct.platform_services.location.LocationRequestConfig
import dagger.hilt.android.AndroidEntryPoint
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseBindingFragment::class)
class BookAServiceFragment : Hilt_BookAServiceFragment<FragmentBookAServiceBinding>(){
    @Inject
    lateinit var gpsStatusReceiver: GpsStatusReceiver

    /**
     * Scoped to the activity, so the form's state outlives this fragment's view and is shared with
     * other screens of the same activity.
     */
    private val bookingViewModel: BookAServiceViewModel by activityViewModels()
    /**
     * Also scoped to the activity, so a fleet picked on the picker screen reaches this fragment
     * through selectedFleet.
     */
    private val vehiclePickerViewModel: VehiclePickerViewModel by viewModels(ownerProducer = { requireActivity() })
    private val datePickerTag: String = "DATEPICKER_BOOKASERVICE"
    /**
     * Built only when no picker is found under datePickerTag, and then reused for the rest of this
     * fragment's life.
     */
    private val defaultDatePicker: MaterialDatePicker<Long> by lazy {
        MaterialDatePicker.Builder.datePicker().build()
    }
    private lateinit var locationManager: LocationManager
    /**
     * Registered as a field because activity result launchers must be registered before the
     * fragment is created.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { isGranted ->
        val granted = isGranted.values.all { it }
        if (granted) {
            updateLocationUi(true)
        } else {
            updateLocationUi(false)
        }
    }
    /**
     * Each fix is handed straight to the view model.
     */
    private val locationSuccessListener: (Location) -> Unit = { location ->
        bookingViewModel.updateCurrentLocation(location)
    }
    /**
     * Any location error result is shown in the same way as a refused permission.
     */
    private val locationErrorListener: (LocationResultTypes) -> Unit = {
        updateLocationUi(false)
    }
    /**
     * Kept as fields rather than inline objects so that onDestroyView can remove these same
     * instances.
     */
    private val notesWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            bookingViewModel.updateNotes(s?.toString().orEmpty())
        }
    }
    private val userNameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            bookingViewModel.updateUserName(s?.toString().orEmpty())
        }
    }
    private val userEmailWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            bookingViewModel.updateUserEmail(s?.toString().orEmpty())
        }
    }
    private val successDialogTag: String = "SUCCESS_DIALOG"
    private val locationErrorDialogTag: String = "LOCATION_ERROR_DIALOG"

    /**
     * The base fragment reads this property, and it resolves to the shared booking model.
     */
    override val viewModel: BaseViewModel
        get() = bookingViewModel

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentBookAServiceBinding.inflate(inflater)

    override fun onCreateView() {
        binding.bookServiceFragInputVehicle.setOnClickListener { bookingViewModel.goToVehicleChoose() }
        binding.bookServiceFragInputTypeService.setOnClickListener { bookingViewModel.goToServiceTypeChoose() }
        binding.bookServiceFragInputServiceCenter.setOnClickListener { bookingViewModel.goToServiceCenterChoose() }
        binding.bookServiceFragInputDate.setOnClickListener {
            findDatePicker().show(parentFragmentManager, datePickerTag)
        }
        // Submit does not send anything directly; it only asks the view model to validate, and the
        // outcome comes back as a uiEvent or bookingResult.
        binding.bookServiceFragBtnSubmit.setOnClickListener { bookingViewModel.validateFormData() }

        binding.bookServiceFragInputNotes.addTextChangedListener(notesWatcher)
        binding.bookServiceFragInputUserName.addTextChangedListener(userNameWatcher)
        binding.bookServiceFragInputUserEmail.addTextChangedListener(userEmailWatcher)

        D3.b(binding.bookServiceFragInputVehicle)
        D3.b(binding.bookServiceFragInputTypeService)
        D3.b(binding.bookServiceFragInputServiceCenter)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // With no context, locationManager stays uninitialised and no lifecycle observers are
        // added; updateLocationUi checks for this.
        context?.let { ctx ->
            locationManager = LocationManager(
                ctx,
                locationSuccessListener,
                locationErrorListener,
                LocationRequestConfig(3000L, 2000L)
            )
            viewLifecycleOwner.lifecycle.addObserver(androidx.emoji2.text.k(ctx, gpsStatusReceiver))
            viewLifecycleOwner.lifecycle.addObserver(locationManager)
        }

        // Only true triggers a request; false or null is ignored.
        GpsStatusReceiver.gpsStatus.observe(viewLifecycleOwner) { isEnabled ->
            if (isEnabled == true) requestLocationPermissions()
        }

        u3.a(this, bookingViewModel.viewState, ::bookTestDriveVMObserver)
        u3.a(this, bookingViewModel.selectedCountry, ::selectedCountryObserver)
        u3.a(this, bookingViewModel.bookingResult, ::bookingResult)
        // The fleet picked on the picker screen is passed to the booking model as the vehicle.
        u3.a(this, vehiclePickerViewModel.selectedFleet, bookingViewModel::updateVehicle)

        viewLifecycleOwner.lifecycleScope.launch {
            bookingViewModel.uiEvent.collect {
                // Collection is tied to the view lifecycle scope, so it stops when the view is
                // destroyed.
                when(it) {
                    is BookAServiceUIEvent.ShowBannerError -> {
                        openMoeBottomSheet(
                            MoeBottomSheetData(
                                cause = MoeBottomSheetData.Banner.Error,
                                sn = MoeBottomSheetData.BottomSheetSn(bullets = when {
                                    // -1 marks that there is no string resource. A resource id
                                    // wins over a plain message, and if neither is present a
                                    // generic invalid-data text is shown.
                                    it.message != -1 -> UiText(it.message)
                                    it.messageString != null -> UiText(it.messageString)
                                    else -> UiText(R.string.lbl_couldnt_book_service_invalid_data)
                                })
                            )
                        )
                    }
                    is BookAServiceUIEvent.ShowBannerSuccess -> {
                        openMoeBottomSheet(
                            MoeBottomSheetData(
                                cause = MoeBottomSheetData.Banner.Success,
                                sn = MoeBottomSheetData.BottomSheetSn(txt = UiText(R.string.lbl_booking_service_success))
                            )
                        )
                    }
                }
            }
        }

        binding.bookServiceFragPhoneNumber.setFlagClickListener {
            bookingViewModel.countrySelection()
        }
        binding.bookServiceFragPhoneNumber.binding.etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                bookingViewModel.updatePhoneNumber(s?.toString().orEmpty())
            }
        })

        // A result under the success dialog's tag closes the form through goBack.
        h6.a(this, successDialogTag) { _, _ ->
            bookingViewModel.goBack()
        }

        // A result under the location error tag opens the system location settings.
        h6.a(this, locationErrorDialogTag){ _, _ ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        // The index picked is used as an index into phoneCountryList, so the dialog's items must be in the
        // same order as that list.
        h6.a(this, "COUNTRY_SELECTION_DIALOG") { _, result ->
            bookingViewModel.updateSelectedCountry(bookingViewModel.phoneCountryList[result.getInt("dialogResult")])
        }

        // Any listener left on a restored picker is cleared first, so it does not call an old
        // fragment or fire twice; only this fragment's listener stays.
        findDatePicker().clearOnPositiveButtonClickListeners()
        findDatePicker().addOnPositiveButtonClickListener { selection ->
            bookingViewModel.updateDate(selection)
        }
    }

    override fun onDestroyView() {
        binding.bookServiceFragInputNotes.removeTextChangedListener(notesWatcher)
        binding.bookServiceFragInputUserName.removeTextChangedListener(userNameWatcher)
        binding.bookServiceFragInputUserEmail.removeTextChangedListener(userEmailWatcher)
        // The watchers are removed while binding is still usable, before the base class tears the
        // view down.
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a permission granted in the system settings while the user was
        // away updates the UI on return.
        requestLocationPermissions()
    }

    private fun findDatePicker(): MaterialDatePicker<Long> {
        // A picker restored by the fragment manager under the tag is reused; otherwise the lazy
        // default is used.
        return parentFragmentManager.findFragmentByTag(datePickerTag)
                as MaterialDatePicker<Long>? ?: defaultDatePicker
    }

    private fun requestLocationPermissions() {
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        )
        // Each request points the rationale button at asking again. When permission is refused,
        // updateLocationUi then points the button at the location settings instead.
        binding.bookServiceFragPermissionRationaleBtn.setOnClickListener {
            requestLocationPermissions()
        }
    }

    private fun updateLocationUi(isGranted: Boolean) {
        if (isGranted) {
            // When granted, only the text changes and the button keeps its current action.
            binding.bookServiceFragPermissionRationaleText.text = getString(R.string.permission_rationale_service_center)
        } else {
            binding.bookServiceFragPermissionRationaleText.text =
                getString(R.string.lbl_service_center_enable_location_in_settings)
            binding.bookServiceFragPermissionRationaleBtn.setOnClickListener {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
        if (isGranted) {
            H3.c(binding.bookServiceFragPermissionRationaleContainer, null)
        } else {
            H3.f(binding.bookServiceFragPermissionRationaleContainer, null)
        }
        // The location-required container gets the same call whatever the permission result.
        H3.c(binding.bookServiceFragLocationRequiredContainer, null)
        // The manager is created only when a context is available in onCreated, so a permission
        // result arriving before that must not touch it. Updates run only while location is allowed.
        if (::locationManager.isInitialized) {
            locationManager.registerLocationUpdates(isGranted)
        }
    }

    /** Shows the vehicle, service type, centre and date picked. */
    private fun bookTestDriveVMObserver(state: BookAServiceViewModel.ViewState) {
        // A missing value passes null, which a TextView shows as empty text, so an unset field
        // shows blank.
        binding.bookServiceFragInputVehicle.setText(state.vehicle?.registration)
        binding.bookServiceFragInputTypeService.setText(state.serviceType?.description)
        binding.bookServiceFragInputServiceCenter.setText(state.serviceCenter?.serviceCenterName)
        binding.bookServiceFragInputDate.setText(state.date?.let {
            // The picker's selection is milliseconds in UTC, so it is formatted in UTC. Formatting
            // in a zone west of UTC would show the day before the one picked.
            DateFormat.getDateInstance(DateFormat.MEDIUM).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it))
        })
    }

    private fun selectedCountryObserver(country: Country?) {
        // A null country leaves the phone field's current country as it is.
        country?.let { binding.bookServiceFragPhoneNumber.setCountry(it) }
    }

    /** A booking kept: the keyboard closes for the success banner. */
    private fun bookingResult(booking: BookAServiceReq) = hideKeyboard()
}
