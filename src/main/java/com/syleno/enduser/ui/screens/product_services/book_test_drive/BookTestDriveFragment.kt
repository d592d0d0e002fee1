/*
 * Runs the form for booking a test drive. Typed name, email, phone, country, date and time, plus
 * the picked dealership and vehicle, go to an activity-scoped BookTestDriveViewModel, and each
 * formState it emits redraws the field errors and the submit button. Location permissions are
 * requested on every onStart. A tap on the dealer field starts location updates, and the next fix
 * fills a shared SimpleListPickerViewModel and opens the dealer picker, whose pickedItem flows
 * back into the form. The date and time pickers are looked up by tag, so a picker restored by the
 * fragment manager keeps working after the view is rebuilt.
 */
package com.syleno.enduser.ui.screens.product_services.book_test_drive

import android.Manifest
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.emoji2.text.k
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.databinding.FragmentBookTestDriveBinding
import com.syleno.enduser.databinding.ItemSimpleListPickerBinding
import com.syleno.enduser.network.apimodel.oem.DealerShipRes
import com.syleno.enduser.network.apimodel.oem.DealershipVehicleRes
import com.syleno.enduser.receivers.GpsStatusReceiver
import com.syleno.enduser.ui.base.BaseViewBindingFragment
import com.syleno.enduser.ui.screens.pickers.simple_list.SimpleListPickerAdapter
import com.syleno.enduser.ui.screens.pickers.simple_list.SimpleListPickerViewModel
import com.syleno.enduser.ui.screens.product_services.book_test_drive.dealership_picker.DealerShipDiffCallback
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.B6
import com.google.android.gms.internal.mlkit_vision_barcode.B7
import com.google.android.gms.internal.mlkit_vision_barcode.h6
import com.google.android.gms.internal.mlkit_vision_common.D3
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.u3
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import ct.platform_services.enums.LocationResultTypes
import ct.platform_services.location.LocationManager
import ct.platform_services.location.LocationRequestConfig
import ct.utils.strings.StringRef
import dagger.hilt.android.AndroidEntryPoint
import java.util.regex.Pattern
import javax.inject.Inject

@AndroidEntryPoint(BaseViewBindingFragment::class)
class BookTestDriveFragment : Hilt_BookTestDriveFragment<FragmentBookTestDriveBinding>() {

    @Inject
    lateinit var gpsStatusReceiver: GpsStatusReceiver

    /**
     * Scoped to the activity, so the form state outlives this view and is shared with any other
     * screen of the activity that asks for the same type.
     */
    override val viewModel: BookTestDriveViewModel by activityViewModels()

    /**
     * Also activity-scoped, so the dealer picker reached through navigation uses this same
     * instance; that is how itemsLoader and pickedItem pass between the two screens.
     */
    private val simpleListViewModel: SimpleListPickerViewModel by viewModels(ownerProducer = { requireActivity() })

    // Use a unique tag for the date picker instance
    private val datePickerTag = "DATEPICKER_BOOKTESTDRIVE"

    /**
     * Used only when no picker with datePickerTag is found in parentFragmentManager; the lazy
     * instance is built at most once per fragment instance.
     */
    private val defaultDatePicker: MaterialDatePicker<Long> by lazy {
        MaterialDatePicker.Builder.datePicker().build()
    }

    /**
     * The tag is looked up on every read, so once the fragment manager has restored a shown
     * picker, listeners and isAdded checks reach that restored instance rather than the lazy
     * default.
     */
    private val datePicker: MaterialDatePicker<Long> get() = (parentFragmentManager.findFragmentByTag(datePickerTag) as MaterialDatePicker<Long>?) ?: defaultDatePicker

    // Use a unique tag for the time picker instance
    private val timePickerTag = "TIMEPICKER_BOOKTESTDRIVE"

    private val defaultTimePicker: MaterialTimePicker by lazy {
        MaterialTimePicker.Builder().build()
    }

    /**
     * Same lookup as datePicker, keyed by timePickerTag.
     */
    private val timePicker: MaterialTimePicker get() = (parentFragmentManager.findFragmentByTag(timePickerTag) as MaterialTimePicker?) ?: defaultTimePicker

    /**
     * Registered as a field initializer, so registration happens before the fragment is created,
     * as registerForActivityResult requires. The callback acts only when no requested permission
     * was granted. With coarse or fine granted it does nothing, and an empty result map also
     * counts as a denial.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        if (results.values.none { it }) {
            // The rationale flag picks the message. With true, the button keeps the app-details
            // listener set in requestLocationPermissions; with false, the listener is swapped for
            // launchLocationSettings.
            updateLocationErrorState(
                shouldShowLocationError = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
            )
        }
    }

    /**
     * Set only inside the context block of onCreated, which is why updateLocationErrorState checks
     * isInitialized before using it.
     */
    private lateinit var locationManager: LocationManager

    /**
     * Set by a dealer tap and cleared by the next fix, so later location updates do not reopen the
     * picker.
     */
    private var isDealerPickerAsked = false

    /**
     * The first location fix after a tap on the dealer field opens the dealer picker with the
     * dealerships loaded for that location.
     */
    private val onLocationFound: (Location) -> Unit = { location ->
        if (isDealerPickerAsked) { isDealerPickerAsked = false; showDealerPicker(location) }
    }

    /**
     * Every error type is handled the same way: it shows the settings message, never the
     * permission rationale.
     */
    private val onLocationError: (LocationResultTypes) -> Unit = {
        updateLocationErrorState(shouldShowLocationError = false)
    }

    /**
     * Each watcher sends both fields, reading the other one from the binding, so updateFormState
     * always gets the current pair; isAutoFill false marks the change as typed.
     */
    private val nameTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(editable: Editable?) {
            viewModel.updateFormState(
                name = editable.toString(),
                email = binding.bookTestDriveFragInputUserEmail.text.toString(),
                isAutoFill = false
            )
        }
    }

    private val emailTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(editable: Editable?) {
            viewModel.updateFormState(
                name = binding.bookTestDriveFragInputUserName.text.toString(),
                email = editable.toString(),
                isAutoFill = false
            )
        }
    }

    private val successDialogTag = "SUCCESS_DIALOG"

    private val locationErrorDialogTag = "LOCATION_ERROR_DIALOG"

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): FragmentBookTestDriveBinding =
        FragmentBookTestDriveBinding.inflate(inflater)

    override fun onCreateView() {
        // The picker is not opened here; the tap only arms the flag and starts updates, and
        // onLocationFound opens it on the next fix.
        binding.bookTestDriveFragInputDealer.setOnClickListener {
            isDealerPickerAsked = true
            locationManager.startRequestingLocationUpdates(true)
        }
        binding.bookTestDriveFragInputModel.setOnClickListener {
            viewModel.onModelClicked()
        }

        // Name and email are trimmed, and the phone code gets a plus sign, so code 44 becomes
        // "+44". Date and time are sent as the text the pickers wrote into the fields.
        binding.bookTestDriveFragBtnSubmit.setOnClickListener {
            viewModel.bookTestDrive(
                name = binding.bookTestDriveFragInputUserName.text.toString().trim(),
                countryCode = "+" + binding.bookTestDriveFragPhoneNumber.getPhoneCode(),
                phoneNumber = binding.bookTestDriveFragPhoneNumber.getPhoneNumber(),
                email = binding.bookTestDriveFragInputUserEmail.text.toString().trim(),
                date = binding.bookTestDriveFragInputDate.text.toString(),
                time = binding.bookTestDriveFragInputTime.text.toString()
            )
            hideKeyboard()
        }

        binding.bookTestDriveFragInputDate.setOnClickListener {
            // To open a picker (either date or time), the picker should not already be started.
            // Otherwise, the app will crash
            if (!datePicker.isAdded && !timePicker.isAdded) {
                datePicker.show(parentFragmentManager, datePickerTag)
            }
        }
        binding.bookTestDriveFragInputTime.setOnClickListener {
            // To open a picker (either date or time), the picker should not already be started.
            // Otherwise, the app will crash
            if (!datePicker.isAdded && !timePicker.isAdded) {
                timePicker.show(parentFragmentManager, timePickerTag)
            }
        }

        binding.bookTestDriveFragInputUserName.addTextChangedListener(nameTextWatcher)

        binding.bookTestDriveFragInputUserEmail.addTextChangedListener(emailTextWatcher)

        D3.b(binding.bookTestDriveFragInputDealer)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        context?.let {
            val locationConfig = LocationRequestConfig(
                waitTimePerLocation = 3000L,
                waitTimeFastestLocation = 2000L
            )
            locationManager = LocationManager(
                it,
                onLocationFound,
                onLocationError,
                locationConfig
            )
            // Keeps the GPS status receiver registered while the view is alive
            viewLifecycleOwner.lifecycle.addObserver(k(it, gpsStatusReceiver))
            // As an observer of the view lifecycle, the manager follows the view's lifecycle
            // rather than the fragment's.
            viewLifecycleOwner.lifecycle.addObserver(locationManager)
        }

        GpsStatusReceiver.gpsEnabled.observe(viewLifecycleOwner) {
            // Turning GPS off shows the settings message. Turning it on again leaves the state
            // as it is.
            if (!it) updateLocationErrorState(shouldShowLocationError = false)
        }

        u3.a(this, viewModel.formState, ::bookTestDriveVMObserver)
        u3.a(this, viewModel.selectedCountry, ::selectedCountryObserver)
        u3.a(this, viewModel.bookingResultEvent, ::bookingResult)

        // Only the two known row types are handled; any other picked item is ignored.
        simpleListViewModel.pickedItem.observe(viewLifecycleOwner) { item ->
            when (item) {
                is DealerShipRes -> viewModel.updateSelectedDealership(item)
                is DealershipVehicleRes -> viewModel.updateSelectedVehicle(item)
            }
        }

        // Set country on flag click
        binding.bookTestDriveFragPhoneNumber.setFlagClickListener {
            B6.a(this).navigate(Country.openSelectionDialog())
        }
        // Every edit of the phone digits goes to the view model, so formState, and the submit
        // check with it, follow the typed number.
        binding.bookTestDriveFragPhoneNumber.binding.etPhoneNumber.doAfterTextChanged {
            viewModel.updatePhoneNumber(it.toString())
        }
        h6.a(this, successDialogTag) {
            B6.a(this).navigateUp()
        }
        h6.a(this, locationErrorDialogTag) {
            // isDealerPickerAsked is left unchanged here, so a fix from this restart opens the
            // picker only if an earlier dealer tap armed it.
            locationManager.startRequestingLocationUpdates(true)
        }
        h6.a(this, "COUNTRY_SELECTION_DIALOG") {
            // The result may be null and is passed on unchecked.
            viewModel.updateSelectedCountry(it?.result)
        }
        // Listeners are cleared before one is added because a restored picker may still hold the
        // listener from an earlier view. Without this, one pick would also run that stale listener
        // against the old binding.
        datePicker.clearOnPositiveButtonClickListeners()
        datePicker.addOnPositiveButtonClickListener { selection ->
            binding.bookTestDriveFragInputDate.setText(datePicker.headerText)
            viewModel.updateDate(selection)
        }
        timePicker.clearOnPositiveButtonClickListeners()
        timePicker.addOnPositiveButtonClickListener {
            // The text is zero-padded 24-hour time, so hour 9 and minute 5 give "09:05"; the same
            // values go to the view model as numbers.
            binding.bookTestDriveFragInputTime.setText("%02d:%02d".format(timePicker.hour, timePicker.minute))
            viewModel.updateTime(timePicker.hour, timePicker.minute)
        }
    }

    private fun updateLocationErrorState(shouldShowLocationError: Boolean) {
        // Avoids UninitializedPropertyAccessException when the permission callback or the GPS
        // observer fires while the manager was never set.
        if (::locationManager.isInitialized) {
            locationManager.startRequestingLocationUpdates(false)
        }
        // Only the settings branch rebinds the button; the rationale branch keeps the app-details
        // listener from requestLocationPermissions.
        if (shouldShowLocationError) {
            binding.bookTestDriveFragPermissionRationaleText.text = getString(R.string.permission_rationale_dealership)
        } else {
            binding.bookTestDriveFragPermissionRationaleText.text = getString(R.string.lbl_dealership_enable_location_in_settings)
            binding.bookTestDriveFragPermissionRationaleBtn.setOnClickListener {
                launchLocationSettings()
            }
        }
        H3.f(binding.bookTestDriveFragPermissionRationaleContainer, null)
        H3.c(binding.bookTestDriveFragLocationRequiredContainer, null)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from the settings screen asks again and lets the
        // callback refresh the error state.
        requestLocationPermissions()
    }

    private fun requestLocationPermissions() {
        val permissions =
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        // The button below opens this app's details page in system settings through a "package:"
        // URI built from the package name; if activity is null, nothing is started.
        permissionLauncher.launch(permissions)
        binding.bookTestDriveFragPermissionRationaleBtn.setOnClickListener {
            activity?.startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity?.packageName)
                )
            )
        }
    }

    /**
     * Redraws the whole form from one state, so the errors and the button always agree.
     */
    private fun bookTestDriveVMObserver(state: BookTestDriveVM) {
        binding.bookTestDriveFragInputDealer.setText(state.dealership?.dealershipName)
        binding.bookTestDriveFragInputModel.setText(state.vehicle?.let { "${it.brand} ${it.model}" })
        binding.bookTestDriveFragBtnSubmit.run {
            isEnabled = state.run {
                dealership != null && vehicle != null && date != null && time != null && isNameValid() && isEmailValid()
            } && Pattern.matches(
                "^\\+(?:[0-9]\u25cf?){0,2}[0-9]$",
                "+" + state.country?.phoneCode) and Pattern.matches(
                "^(?:[0-9]\u25cf?){6,11}[0-9]$",
                (state.phoneNumber ?: ""))
        }
        // Valid input sets the error text to null, and isErrorEnabled is then set from the same
        // check, so a corrected field drops its message.
        binding.bookTestDriveFragTilUserName.error = state.run {
            if (!isNameValid()) {
                StringRef(R.string.book_test_drive_invalid_name)
            } else {
                null
            }
        }?.getString(resources)
        binding.bookTestDriveFragTilUserEmail.error = state.run {
            if (!isEmailValid()) {
                StringRef(R.string.Please_enter_valid_email)
            } else {
                null
            }
        }?.getString(resources)
        binding.bookTestDriveFragTilUserName.isErrorEnabled = !state.isNameValid()
        binding.bookTestDriveFragTilUserEmail.isErrorEnabled = !state.isEmailValid()

        // The dealer and model errors show whenever nothing is picked, including on a fresh form
        // before any tap.
        binding.bookTestDriveFragTilDealer.error = if (state.dealership == null) {
            StringRef(R.string.pick_a_dealership)
        } else {
            null
        }?.getString(resources)
        binding.bookTestDriveFragTilModel.error = if (state.vehicle == null) {
            StringRef(R.string.pick_a_model)
        } else {
            null
        }?.getString(resources)

        binding.bookTestDriveFragTilDealer.isErrorEnabled = state.dealership == null
        binding.bookTestDriveFragTilModel.isErrorEnabled = state.vehicle == null

        binding.bookTestDriveFragPhoneNumber.updateErrorText()
    }

    override fun onDestroyView() {
        // The watchers are fragment fields that onCreateView adds again to the next view, so they
        // are detached from the old fields here, before super tears the binding down.
        binding.bookTestDriveFragInputUserName.removeTextChangedListener(nameTextWatcher)
        binding.bookTestDriveFragInputUserEmail.removeTextChangedListener(emailTextWatcher)
        super.onDestroyView()
    }

    private fun selectedCountryObserver(country: Country) {
        binding.bookTestDriveFragPhoneNumber.setCountry(country)
    }

    private fun bookingResult(isSuccess: Boolean?) {
        // Only true leaves the screen; false and null keep the form open.
        if (isSuccess == true) {
            B6.a(this).navigateUp()
        }
    }

    private fun showDealerPicker(location: Location?) {
        // The loader is set before intializeListData, so the list loads dealerships for this
        // location rather than for an earlier one.
        simpleListViewModel.itemsLoader = { viewModel.getDealerships(location) }
        simpleListViewModel.intializeListData()
        val navController = B6.a(this)
        // Each row shows only the dealership name; DealerShipDiffCallback decides which rows
        // changed between list updates.
        val adapter = SimpleListPickerAdapter<ItemSimpleListPickerBinding, DealerShipRes>(
            ItemSimpleListPickerBinding::inflate,
            DealerShipDiffCallback(),
            viewHolderBinder = { row, dealership -> row.simpleListItemTitle.text = dealership.dealershipName }
        )
        // The adapter is handed to the picker screen through its directions, together with a title
        // and a subtitle.
        val directions = DealershipPickerDirections(adapter)
        directions.setTitle(R3.b(R.string.lbl_dealerships, null))
        directions.setSubtitle(R3.b(R.string.lbl_select_one_option, null))
        B7.a(navController, directions)
    }
}
