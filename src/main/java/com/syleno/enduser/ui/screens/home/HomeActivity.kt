/*
 * Runs the home screen: a side menu drawer and a bottom sheet whose content follows
 * HomeViewModel's LiveData and flows. onCreated sets things up in order: the drawer and
 * bottom-sheet references, the two update dialogs, launch-intent extras, rate-app counting,
 * observers, fragment-result listeners, and a back handler that asks before exiting. Dialogs are
 * shown under fixed tags, and their button presses come back as fragment results under the same
 * keys. Those results change preferences, call the view model or end the app. When the view
 * model's property turns false, the progress dialog is hidden, the update and logout observers are
 * reattached, and at most one pending push-notification request opens its screen.
 */
package com.syleno.enduser.ui.screens.home

import _COROUTINE.AppRegister
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.HomeActivityBinding
import com.syleno.enduser.extension.clickWithDebounce
import com.syleno.enduser.extension.findNavHostController
import com.syleno.enduser.extension.launchWithStarted
import com.syleno.enduser.network.apimodel.login.PaymentDetails
import com.syleno.enduser.network.apimodel.vision.live.LiveVisionController
import com.syleno.enduser.persistency.database.entities.marketing.MarketingCampaignEntity
import com.syleno.enduser.ui.base.BaseViewBindingActivity
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.dialog.force_logout.ForceLogoutDialog
import com.syleno.enduser.ui.screens.features.profile.ProfileActivity
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.UpdateDialog
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.C5
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.u3
import com.google.android.gms.internal.mlkit_vision_common.y3
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import ct.platform_services.data.notification.PushNotificationConstants
import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.InfoDialogStyle
import ct.utils.strings.StringRef
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import unnamed.AppStateActionType
import kotlin.system.exitProcess

@AndroidEntryPoint(BaseViewBindingActivity::class)
class HomeActivity : Hilt_HomeActivity<HomeActivityBinding>() {

    /**
     * checkExtras, checkPaymentNotice and checkShouldShowAccountWarning read these keys as extras
     * from the launching intent. SHOW_ACCOUNT_WARNING_MESSAGE holds the text shown when
     * SHOW_ACCOUNT_WARNING is true.
     */
    companion object {
        const val CHANGE_LANGUAGE = "CHANGE_LANGUAGE"
        const val PAYMENT_NOTICE = "PAYMENT_NOTICE"
        const val SHOW_ACCOUNT_WARNING = "SHOW_ACCOUNT_WARNING"
        const val SHOW_ACCOUNT_WARNING_MESSAGE = "SHOW_ACCOUNT_WARNING_MESSAGE"
    }

    /**
     * A collector in setMenuDrawerNavs keeps this equal to uiState.networkBusy. The setter is
     * private, so only that collector writes it.
     */
    override var closeKeyboardOnScroll: Boolean = false
        private set

    lateinit var drawerLayout: DrawerLayout
    private lateinit var navView: NavigationView
    /**
     * The viewModels delegate scopes this instance to the activity, so it outlives configuration
     * changes. That is why drawer-open state and the sheet flags are kept there rather than in
     * fields here.
     */
    val mHomeViewModel: HomeViewModel by viewModels()
    /**
     * Feeds sheet gestures back into view-model state. Dragging the sheet to collapsed or hidden
     * posts false to both openVehicleDetails and openMapTiles, and their observers in
     * initObservers then hide the sheet and pop its nav stack. The callback is added in
     * initObservers and removed in onDestroy.
     */
    private val bottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                        // postValue queues the change onto the main thread instead of setting it
                        // at once. The observer that reacts to false therefore runs after this
                        // callback has returned.
                        mHomeViewModel.openVehicleDetails.postValue(false)
                        mHomeViewModel.openMapTiles.postValue(false)
                    }
                }
            }
        }

    /**
     * Resolved once, on first use. If a ForceLogoutDialog is already registered under the
     * FORCE_LOGOUT_DIALOG tag, for example one the fragment manager restored after recreation,
     * that instance is reused. Otherwise a new one is built with its marker argument. Before each
     * show, the shouldLogout observer in checkUpdate writes MESSAGE into its args.
     */
    private val forceLogoutDialog: ForceLogoutDialog by lazy {
        var forceLogoutDialog = ForceLogoutDialog()
        if (supportFragmentManager.findFragmentByTag("FORCE_LOGOUT_DIALOG") == null) {
            forceLogoutDialog.argsBundle.putString("FORCE_LOGOUT_DIALOG", "FORCE_LOGOUT_DIALOG")
            forceLogoutDialog.arguments = forceLogoutDialog.argsBundle
        } else {
            forceLogoutDialog =
                supportFragmentManager.findFragmentByTag("FORCE_LOGOUT_DIALOG") as ForceLogoutDialog
        }
        forceLogoutDialog
    }

    /**
     * Hands the same HomeViewModel to the base activity through its viewModel property, so both
     * work on one instance.
     */
    override val viewModel: BaseViewModel get() = mHomeViewModel

    /**
     * RATE_APP_DIALOG, GET_MARKETING_CAMPAIGNS and EXIT_APP_DIALOG each serve as the fragment tag
     * when their dialog is shown and as the request key of the matching listener in
     * initDialogsListeners. The CAMPAIGNS_ keys name fields in the relay bundle that
     * marketingCampaigns writes and the campaign listener reads back.
     */
    private val RATE_APP_DIALOG = "RATE_APP_DIALOG"
    val GET_MARKETING_CAMPAIGNS = "GET_MARKETING_CAMPAIGNS"
    private val CAMPAIGNS_URL = "CAMPAIGNS_URL"
    private val CAMPAIGNS_ID = "CAMPAIGNS_ID"
    private val CAMPAIGNS_IMAGE_URL = "CAMPAIGNS_IMAGE_URL"
    private val EXIT_APP_DIALOG = "EXIT_APP_DIALOG"

    /**
     * Taken in onCreated from the bottomSheetNavHostFragment view and started hidden. The
     * observers in initObservers, the gesture callback and isShowingDetail all read its state, so
     * it must be assigned before initObservers runs.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
        private set

    override fun inflateLayout(layoutInflater: LayoutInflater): HomeActivityBinding =
        HomeActivityBinding.inflate(layoutInflater)

    /** A tapped alert's notification reaches the home screen already shown: it opens the alerts. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is not called, so the activity's own intent, which checkExtras and the other
        // launch checks read, is not replaced. Only this new intent's alert flag is examined.
        if (intent.getBooleanExtra(PushNotificationConstants.NOTIFICATION_ALERT_TYPE, false)) callManager._startAlertsActivity(this)
    }

    /**
     * Order matters here. drawerLayout and navView must be set before the drawer listener and menu
     * wiring, bottomSheetBehavior before initObservers, and both update dialogs before
     * initObservers, whose property observer calls checkUpdate, which shows them.
     */
    override fun onCreated(instance: Bundle?) {
        drawerLayout = binding.drawerLayout
        navView = binding.navView
        drawerLayout.addDrawerListener(drawerStateListener)
        setMenuDrawerNavs()

        // sideMenuDrawerIsOpened lives in the view model and drawerStateListener keeps it current,
        // so a drawer the user had open stays open after recreation. Otherwise the drawer is
        // closed without animation. post defers the close until after this setup pass.
        if (!mHomeViewModel.sideMenuDrawerIsOpened)
            drawerLayout.post { drawerLayout.closeDrawer(navView, false) }

        bottomSheetBehavior = BottomSheetBehavior.from<View>(binding.bottomSheetNavHostFragment)
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        // The forced variant. Its Update action also sets checkVersionsAgain, so onResume asks for
        // the version check again once the user comes back. Its other action closes the task's
        // activities and ends the process. The FORCE branch of checkUpdate's observer shows it.
        forceUpdateDialog = y3.a(
            this,
            R.string.New_application_update_is_available,
            Pair(R.string.Update, {
                checkVersionsAgain = true
                redirectToPlayStore()
            }),
            Pair(R.string.exit_action, {
                finishAffinity()
                exitProcess(0)
            }),
            false,
            1
        )
        // The optional variant: Update only redirects and Cancel does nothing. The WARNING branch
        // of checkUpdate shows it and also reports that it was shown via setUpdateDialogShown.
        warningUpdateDialog = y3.a(
            this,
            R.string.New_application_update_is_available,
            Pair(R.string.Update, { redirectToPlayStore() }),
            Pair(R.string.Cancel, { }),
            true,
            1
        )

        checkShouldShowAccountWarning()
        initHeaderView()
        checkRateApp()
        initObservers()
        checkExtras()
        initDialogsListeners()
        checkPaymentNotice()
        initBackPressed()
    }

    /**
     * Runs on every return to the foreground, not just the first start. checkVersionsAgain stays
     * false until the user picks Update on the forced dialog, then stays true for the rest of this
     * instance.
     */
    override fun onResume() {
        super.onResume()
        mHomeViewModel.updateCountriesData()
        mHomeViewModel.checkAppVersionUpdate(checkVersionsAgain)
        mHomeViewModel.checkShouldLogout()
    }

    /**
     * Unregisters the drawer listener added in onCreated and the sheet callback added in
     * initObservers. Both fields are lateinit, so this relies on onCreated having run.
     */
    override fun onDestroy() {
        drawerLayout.removeDrawerListener(drawerStateListener)
        bottomSheetBehavior.removeBottomSheetCallback(bottomSheetBehaviorCallback)
        super.onDestroy()
    }

    private var checkVersionsAgain = false

    /**
     * Picks the text the progress dialog shows while property is true. CHANGE_LANGUAGE selects the
     * restart-for-language message; otherwise the dashboard-preparing message is used. The
     * property observer reads loadingMessage each time it fires.
     */
    private fun checkExtras() {
        intent?.run {
            loadingMessage =
                if (getBooleanExtra(CHANGE_LANGUAGE, false)) {
                    getString(R.string.lbl_restart_new_language)
                } else {
                    getString(R.string.Thank_you_we_are_preparing_dashboard)
                }
        } ?: getString(R.string.Thank_you_we_are_preparing_dashboard)
    }

    /**
     * From Android 13 (TIRAMISU) on, the type-checked getParcelableExtra overload is used. Earlier
     * versions use the deprecated untyped call plus an as? cast, so an extra of another type
     * becomes null and is ignored.
     */
    private fun checkPaymentNotice() {
        intent?.run {
            val model = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getParcelableExtra(PAYMENT_NOTICE, PaymentDetails::class.java)
            else
                @Suppress("DEPRECATION") getParcelableExtra<Parcelable>(PAYMENT_NOTICE) as? PaymentDetails
            if (model != null) {
                mHomeViewModel.setPaymentDetail(model)
                // Removing the extra means a later run of this check on the same Intent object
                // finds nothing and does not set the payment detail a second time.
                removeExtra(PAYMENT_NOTICE)
            }
        }
    }

    /**
     * Counter and status are kept in preferences. Status 0 (never answered): each call adds one,
     * and the call that finds 5 resets to 0 and shows the dialog, so from 0 it appears on the
     * sixth call. Status 1: nothing happens. Any other status (2 or 3): the dialog shows when the
     * count is a positive multiple of 50, and the count grows on every call, e.g. 50 shows and
     * stores 51.
     */
    private fun checkRateApp() {
        // The feature gate is checked first; when it is off, the counter is not touched.
        if (!AppRegister.isEnabled(AppStateActionType.RATE_APP_POPUP, null)) return
        if (preferencesManager.getRateTheAppStatus() == 0) {
            with(preferencesManager) {
                val rateAppCount = getRateTheAppCount()
                if (rateAppCount != 5)
                    preferencesManager.putValue(
                        "rateTheAppCount",
                        rateAppCount + 1
                    )
                else {
                    preferencesManager.putValue("rateTheAppCount", 0)
                    rateAppDialog().show(supportFragmentManager, RATE_APP_DIALOG)
                }
            }
        } else if (preferencesManager.getRateTheAppStatus() != 1) {
            with(preferencesManager) {
                val rateAppCount = getRateTheAppCount()
                if (rateAppCount % 50 == 0 && rateAppCount > 0) {
                    rateAppDialog().show(supportFragmentManager, RATE_APP_DIALOG)
                }
                preferencesManager.putValue("rateTheAppCount", rateAppCount + 1)
            }
        }
    }

    /**
     * Runs each time property turns false, so it can run many times. removeObservers(this) first
     * drops the observers this activity attached to each LiveData; without it every call would add
     * another, and one FORCE value would show the dialog several times.
     */
    private fun checkUpdate() {
        mHomeViewModel.showUpdateDialog.removeObservers(this)
        mHomeViewModel.showUpdateDialog.observe(this) {
            when (it) {
                // Showing the forced dialog is not reported to the view model. Only the WARNING
                // path calls setUpdateDialogShown.
                UpdateDialog.FORCE -> forceUpdateDialog.show()
                UpdateDialog.WARNING -> {
                    warningUpdateDialog.show()
                    mHomeViewModel.setUpdateDialogShown()
                }

                else -> Unit
            }
        }
        mHomeViewModel.shouldLogout.removeObservers(this)
        mHomeViewModel.shouldLogout.observe(this) {
            // Acts only on an explicit true; a null value or a null shouldLogout field is ignored.
            // The message goes into the dialog's args bundle before show is called.
            if (it != null && it.shouldLogout == true) {
                forceLogoutDialog.argsBundle.putString(
                    "MESSAGE",
                    it.message
                )

                forceLogoutDialog.show(
                    supportFragmentManager, "FORCE_LOGOUT_DIALOG"
                )
            }
        }
    }

    /**
     * Shown by the back callback. Ok returns FIRST_BTN to the EXIT_APP_DIALOG listener, which
     * closes the task and ends the process. Cancel, or any other result, leaves the app running.
     */
    private fun exitAppDialog() {
        GenericDialog().attach(supportFragmentManager, EXIT_APP_DIALOG).also {
            it.setDialogStyle(InfoDialogStyle.INFO)
            it.setCanceledOnTouchOutside(false)
            it.setTitle(StringRef(R.string.app_name))
            it.setMessage(StringRef(R.string.exit_app))
            it.setFirstButton(StringRef(R.string.Ok))
            it.setSecondButton(StringRef(R.string.Cancel))
            it.setShowInfoIcon(true)
            it.show(supportFragmentManager, EXIT_APP_DIALOG)
        }
    }

    /**
     * Null until checkExtras assigns it. Passed as the progress dialog's text whenever property is
     * true.
     */
    var loadingMessage: String? = null

    /**
     * Keeps sideMenuDrawerIsOpened in the view model in step with the drawer, so onCreated can
     * restore it after recreation. Slide and state-change events are not used.
     */
    private val drawerStateListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerClosed(drawerView: View) {
            mHomeViewModel.sideMenuDrawerIsOpened = false
        }

        override fun onDrawerOpened(drawerView: View) {
            mHomeViewModel.sideMenuDrawerIsOpened = true
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        }

        override fun onDrawerStateChanged(newState: Int) {
        }
    }

    /**
     * Both are built in onCreated and shown only from checkUpdate's observer. Any use before
     * onCreated throws, because they are lateinit.
     */
    private lateinit var forceUpdateDialog: androidx.appcompat.app.AlertDialog
    private lateinit var warningUpdateDialog: androidx.appcompat.app.AlertDialog

    /**
     * The warning text comes from SHOW_ACCOUNT_WARNING_MESSAGE. When that extra is missing, an
     * empty string is passed instead.
     */
    private fun checkShouldShowAccountWarning() {
        intent?.run {
            if (getBooleanExtra(SHOW_ACCOUNT_WARNING, false)) {
                infoDialogs.showInfoDialog(
                    getStringExtra(
                        SHOW_ACCOUNT_WARNING_MESSAGE
                    ) ?: ""
                )
            }
        }
    }

    /**
     * The callback is always enabled and bound to this activity's lifecycle. Back therefore never
     * finishes the activity directly; it always goes through the exit dialog.
     */
    private fun initBackPressed() {
        onBackPressedDispatcher.addCallback(this) {
            exitAppDialog()
        }
    }

    /**
     * A new dialog is built on each call. Its three buttons return FIRST_BTN, SECOND_BTN and
     * THIRD_BTN under RATE_APP_DIALOG, and initDialogsListeners maps them to statuses 1, 2 and 3.
     */
    private fun rateAppDialog(): GenericDialog =
        GenericDialog().attach(
            supportFragmentManager,
            RATE_APP_DIALOG
        ).also {
            it.apply {
                setDialogStyle(InfoDialogStyle.INFO)
                setCanceledOnTouchOutside(true)
                setTitle(StringRef(R.string.app_name))
                setMessage(StringRef(R.string.rate_text))
                setFirstButton(StringRef(R.string.rate_yes))
                setSecondButton(StringRef(R.string.rate_no))
                setThirdButton(StringRef(R.string.rate_later))
                setShowInfoIcon(true)
            }
        }

    /**
     * Each listener uses this activity as lifecycle owner, so results that arrive while it is
     * stopped are held until it is started again. Registering them in onCreated also catches
     * results from dialogs that survived recreation. Each listener reads the string under "RESULT"
     * and ignores values it does not handle.
     */
    private fun initDialogsListeners() {
        //rate app dialog click
        supportFragmentManager.setFragmentResultListener(RATE_APP_DIALOG, this) { _, bundle ->
            when (bundle.getString("RESULT")) {
                "FIRST_BTN" -> {

                    // Status 1 stops checkRateApp from ever showing the dialog again. Statuses 2
                    // and 3 move it to the multiple-of-fifty schedule.
                    preferencesManager.putValue("rateTheAppStatus", 1)
                    redirectToPlayStore()
                }
                "SECOND_BTN" -> {

                    preferencesManager.putValue("rateTheAppStatus", 2)
                }
                "THIRD_BTN" -> {

                    preferencesManager.putValue("rateTheAppStatus", 3)
                }
            }
        }

        supportFragmentManager.setFragmentResultListener(
            "FORCE_LOGOUT_DIALOG",
            this
        ) { _, bundle ->
            when (bundle.getString("RESULT")) {
                "LOGOUT_ACTION" -> {
                    mHomeViewModel.reqLogout()
                }
            }
        }

        supportFragmentManager.setFragmentResultListener(GET_MARKETING_CAMPAIGNS, this) { _, bundle ->
            val relayBundle = bundle.getBundle("RELAY_RESULT")
            // Runs for every result, before the button is checked, so the checkbox choice is saved
            // even when the second button closes the dialog. The view model receives the negation
            // of CHECK_BOX_STATUS. A missing relay bundle skips both this call and the link
            // opening.
            relayBundle?.let { mHomeViewModel.setCampaignDoNotShowAgain(it.getInt(CAMPAIGNS_ID), !bundle.getBoolean("CHECK_BOX_STATUS")) }

                // FIRST_BTN opens the campaign's external URL and IMAGE_BTN opens the image's
                // click URL; each is skipped when its string is null. Any other result, including
                // the second button, opens nothing.
                when (bundle.getString("RESULT")) {
                    "FIRST_BTN" -> {
                        relayBundle?.let { bundle1 ->
                            bundle1.getString(CAMPAIGNS_URL)?.let {
                                callManager._navigateBrowserTo(this, it)
                            }
                        }
                    }

                    "IMAGE_BTN" -> {
                        relayBundle?.let { bundle1 ->
                            bundle1.getString(CAMPAIGNS_IMAGE_URL)?.let {
                                callManager._navigateBrowserTo(this, it)
                            }
                        }
                    }
                }
            }

        //exit app dialog
        supportFragmentManager.setFragmentResultListener(EXIT_APP_DIALOG, this) { _, bundle ->
            when (
                bundle.getString(
                    "RESULT"
                )
            ) {
                "FIRST_BTN" -> {
                    // finishAffinity closes this activity and those below it in its task.
                    // exitProcess then ends the process, which stops any work still running in it.
                    finishAffinity()
                    exitProcess(0)
                }
            }
        }
    }

    /**
     * All observers use this activity as owner, so they are removed when it is destroyed. After
     * recreation they receive the latest value again, which is how the sheet reopens after a
     * rotation.
     */
    private fun initObservers() {
        u3.a(this, mHomeViewModel.showProgressEvent) {
            showProgressDialog()
        }
        u3.a(this, mHomeViewModel.hideProgressEvent) {
            hideProgressDialog()
        }
        // Only true acts here. False is ignored; closing the drawer is left to the user and to the
        // header and menu handlers.
        mHomeViewModel.openDrawLayout.observe(this) {
            if (it)
                drawerLayout.openDrawer(GravityCompat.START)
        }
        // True with vehicle options present expands a hidden or collapsed sheet (an expanded one
        // stays as it is). It then pops bottomMenuFragment2 inclusively before navigating to it,
        // so repeated opens leave one copy on the stack. Every other case, including true while
        // fleetUnitOptions is null, hides the sheet and pops the top destination.
        mHomeViewModel.openVehicleDetails.observe(this) {
            with(bottomSheetBehavior) {
                if (it && mHomeViewModel.uiState.value.fleetUnitOptions != null) {
                    if (state == BottomSheetBehavior.STATE_HIDDEN || state == BottomSheetBehavior.STATE_COLLAPSED) {
                        setState(
                            BottomSheetBehavior.STATE_EXPANDED
                        )
                    }
                    findNavHostController(R.id.bottomSheetNavHostFragment).popBackStack(R.id.bottomMenuFragment2, true)
                    findNavHostController(R.id.bottomSheetNavHostFragment).navigate(R.id.bottomMenuFragment2, null)
                } else {
                    setState(BottomSheetBehavior.STATE_HIDDEN)
                    findNavHostController(
                        R.id.bottomSheetNavHostFragment
                    ).popBackStack()
                }
            }
        }
        // Added after the two sheet observers. Its collapse and hide handling posts false to the
        // same two LiveData, which closes the loop between gestures and state.
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetBehaviorCallback)
        // Unlike vehicle details, true expands the sheet unconditionally and navigates to
        // bottomMenuFragment3 without popping first. False hides the sheet and pops one entry.
        mHomeViewModel.openMapTiles.observe(this) {
            with(bottomSheetBehavior) {
                if (it) {
                    setState(BottomSheetBehavior.STATE_EXPANDED)
                    findNavHostController(R.id.bottomSheetNavHostFragment).navigate(R.id.bottomMenuFragment3, null)
                } else {
                    setState(BottomSheetBehavior.STATE_HIDDEN)
                    findNavHostController(
                        R.id.bottomSheetNavHostFragment
                    ).popBackStack()
                }
            }
        }
        // True shows the progress dialog with loadingMessage. Any other value, including null,
        // hides it, reattaches the update and logout observers, and handles pending
        // push-notification requests.
        mHomeViewModel.property.observe(this) {
            if (it == true) {
                showProgressDialog(true, loadingMessage)
            } else {
                checkUpdate()
                hideProgressDialog()
                with(PushNotificationConstants) {
                    // The flags are mutable fields on PushNotificationConstants. The when takes
                    // the first true one in the listed order and clears it before opening, so the
                    // next false value does not reopen it. Later flags stay set for a following
                    // emission. For example, with both the alert and fuel-cost flags set, this
                    // emission opens alerts and the next one opens fuel costs.
                    when {
                        NOTIFICATION_NEED_TO_OPEN_ALERT -> {
                            NOTIFICATION_NEED_TO_OPEN_ALERT = false

                            callManager._startAlertsActivity(this@HomeActivity).also {
                                v7.b(this@HomeActivity, "pushNotificationAlerts", "clicked", null)
                            }
                        }

                        NOTIFICATION_NEED_TO_OPEN_PROTECTOR -> {
                            NOTIFICATION_NEED_TO_OPEN_PROTECTOR = false

                            // Passes whatever the protector feature's value is in the service
                            // scope at this moment.
                            startActivity(
                                callManager.openProtector(
                                    this@HomeActivity,
                                    mHomeViewModel.serviceScope._protector.value
                                )
                            )
                        }
                        NOTIFICATION_NEED_TO_OPEN_CARWATCH -> {
                            NOTIFICATION_NEED_TO_OPEN_CARWATCH = false

                            startActivity(
                                callManager.openVas(
                                    this@HomeActivity,
                                    VasFeature.Carwatch(),
                                    ""
                                )
                            )
                        }
                        NOTIFICATION_NEED_TO_OPEN_VISION_UPSELL_B2C -> {
                            NOTIFICATION_NEED_TO_OPEN_VISION_UPSELL_B2C = false

                            startActivity(
                                callManager.openVas(
                                    this@HomeActivity,
                                    VasFeature.LiveVision().apply {
                                        controller = LiveVisionController(1)
                                    },
                                    "VISION_PN_CLICK"
                                )
                            )
                        }
                        NOTIFICATION_NEED_TO_OPEN_VISION_UPSELL_B2B -> {
                            NOTIFICATION_NEED_TO_OPEN_VISION_UPSELL_B2B = false

                            startActivity(
                                callManager.openVas(
                                    this@HomeActivity,
                                    VasFeature.LiveVision().apply {
                                        controller = LiveVisionController(2)
                                    },
                                    "VISION_PN_CLICK"
                                )
                            )
                        }
                        NOTIFICATION_NEED_TO_OPEN_FUEL_COST -> {
                            NOTIFICATION_NEED_TO_OPEN_FUEL_COST = false

                            // A stored entry id of 0 becomes null, so the screen opens without a
                            // specific entry. The id is then cleared so it is not used again.
                            startActivity(
                                callManager.startFuelCostActivity(
                                    this@HomeActivity,
                                    NOTIFICATION_ENTRY_ID_VALUE.takeIf { it != 0L }
                                )
                            )

                            NOTIFICATION_ENTRY_ID_VALUE = null
                        }
                        NOTIFICATION_NEED_TO_OPEN_CHALLENGE -> {
                            NOTIFICATION_NEED_TO_OPEN_CHALLENGE = false
                            // Opens the challenge only when preferences hold a controller,
                            // attached under challenge_controller. With none, the flag is still
                            // cleared and nothing opens.
                            val challenge = preferencesManager.getChallengeController()
                            challenge?.let {
                                callManager.openChallenge(this@HomeActivity)
                                    .putExtra("challenge_controller", it).run {
                                        startActivity(this)
                                    }
                            }
                        }
                    }
                }
            }
        }
        // Each non-null campaign emitted builds a new dialog and shows it under
        // GET_MARKETING_CAMPAIGNS; null emissions are skipped.
        launchWithStarted {
            mHomeViewModel.marketingCampaign.collect { campaign ->
                campaign?.let {
                    marketingCampaigns(it).show(supportFragmentManager, GET_MARKETING_CAMPAIGNS)
                }
            }
        }
    }

    /**
     * Tapping the header closes the drawer and opens the profile. Exactly one of the two name
     * views is shown: the client user name when it has non-space text, otherwise the account's
     * user name. With no stored login model, neither view is changed.
     */
    private fun initHeaderView() {
        with(binding.menuHeader) {
            background =
                ResourcesCompat.getDrawable(
                    this@HomeActivity.resources,
                    R.drawable.menu_drawer_header_gradient,
                    null
                )
            setOnClickListener {
                drawerLayout.closeDrawers()
                startActivity(
                    Intent(
                        this@HomeActivity,
                        ProfileActivity::class.java
                    )
                )
            }

            val user = preferencesManager.getLoginModel()
            // findViewById can return null if the header lacks these ids, hence the ?. calls
            // below.
            val aTvName = findViewById<AppCompatTextView>(R.id.txt_user_name)
            val aTvActName = findViewById<AppCompatTextView>(R.id.txt_account_name)

            user?.run {
                // Appending a space and then trimming makes a name of only spaces count as empty.
                if ((out_client_user_name + " ").trim() == "") {
                    aTvName?.visibility = View.GONE
                    aTvActName?.visibility = View.VISIBLE
                    aTvActName?.text = "$out_user_name"
                } else {
                    aTvName?.visibility = View.VISIBLE
                    aTvActName?.visibility = View.GONE
                    aTvName?.text = "$out_client_user_name"
                }
            }
        }
    }

    /**
     * Connects each menu row's tap to a callManager destination, then applies feature gates. Rows
     * the AppRegister disables are removed or passed to H3 helpers, and several row states and
     * click targets follow view-model flows. The alert and feed counts come from two LiveData
     * observed at the end.
     */
    private fun setMenuDrawerNavs() {
        binding.drawerAddDevice.clickWithDebounce {
            callManager._knowMoreScopeBoomerang(this@HomeActivity)
        }
        binding.drawerReports.clickWithDebounce {
            callManager._startReportsActivity(
                this@HomeActivity
            )
        }
        binding.drawerTrips.clickWithDebounce {
            callManager._startHistoryActivity(
                this@HomeActivity
            )
        }
        binding.drawerVehicleList.clickWithDebounce {
            callManager._startVehicleListActivity(
                this@HomeActivity
            )
        }
        binding.drawerGeofences.clickWithDebounce {
            callManager._startGeofencesActivity(
                this@HomeActivity
            )
        }
        binding.drawerPoi.clickWithDebounce {
            callManager._startPoiActivity(
                this@HomeActivity
            )
        }
        // Checked again on every uiState emission against the current fleet model's
        // engineHoursAccess. When the check fails, H3.c is applied to the test-drive, geofences
        // and reports rows.
        launchWithStarted {
            mHomeViewModel.uiState.collect {
                val isEnable =
                    AppRegister.isEnabled(
                        AppStateActionType.ENGINE_HOURS_ACCESS,
                        it.fleetModel?.engineHoursAccess
                    )
                if (!isEnable) {
                    with(binding) {
                        H3.c(drawerBookTestDrive, null)
                        H3.c(drawerGeofences, null)
                        H3.c(drawerReports, null)
                    }
                }
            }
        }

        binding.drawerBookTestDrive.clickWithDebounce {
            callManager._startBookTestDrive(
                this@HomeActivity
            )
        }
        binding.drawerBookAService.clickWithDebounce {
            callManager._startServiceActivity(
                this@HomeActivity
            )
        }
        binding.drawerAlerts.apply {
            mutableVisibilityWithStarted(this@HomeActivity, mHomeViewModel.serviceScope._alerts)
            clickWithDebounce {
                callManager._startAlertsActivity(
                    this@HomeActivity
                )

                // Right after alerts are opened from the menu, the bus's affected VIN is cleared.
                // The feed row below does the same with the feed VIN.
                callManager.bus.clearAffectedVin()

            }
        }

        binding.drawerActivityfeed.clickWithDebounce {
            callManager._startFeedActivity(
                this@HomeActivity
            )

            callManager.bus.clearFeedVin()

        }

        binding.drawerCosts.apply {
            mutableVisibilityWithStarted(this@HomeActivity, mHomeViewModel.serviceScope._costs)
            clickWithDebounce {
                callManager._startFuelCostActivity(
                    this@HomeActivity
                )

            }
        }

        with(binding) {
            drawerCarbonFootprint.clickWithDebounce {
                callManager._startCarbonFootprintActivity(
                    this@HomeActivity
                )
            }
            drawerAbout.clickWithDebounce {
                callManager._startAboutUsActivity(
                    this@HomeActivity
                )
            }
            drawerContactUs.clickWithDebounce {
                callManager._startContactUsActivity(
                    this@HomeActivity
                )
            }
            drawerGiveusFeedback.clickWithDebounce {
                callManager._startUserFeedbackActivity(
                    this@HomeActivity
                )
            }
            drawerHowTo.clickWithDebounce {
                callManager._startGuideActivity(
                    this@HomeActivity
                )
            }
            drawerSettings.clickWithDebounce {
                callManager._startFleetSettingActivity(
                    this@HomeActivity
                )
            }
            drawerLogout.clickWithDebounce {
                mHomeViewModel.reqLogout()
            }
        }

        // Rows turned off by their feature gates are removed from drawerMore for the life of this
        // view hierarchy; nothing here adds them back.
        with(binding.drawerMore) {
            if (!AppRegister.isEnabled(AppStateActionType.ABOUT, null))
                removeView(binding.drawerAbout)
            if (!AppRegister.isEnabled(AppStateActionType.HOW_TO, null))
                removeView(binding.drawerHowTo)
            if (!AppRegister.isEnabled(AppStateActionType.GIVES_US_FEEDBACK, null))
                removeView(binding.drawerGiveusFeedback)
        }
        with(binding) {
            // The test-drive gate uses the stored country's code. With no stored country, null is
            // passed to the check.
            if (
                AppRegister.isEnabled(
                    AppStateActionType.BOOK_TEST_DRIVE,
                    preferencesManager.getCountry()?.country_code
                )
            ) {
                H3.f(drawerBookTestDrive, null)
            } else H3.c(drawerBookTestDrive, null)
            drawerAddDevice.mutableVisibilityWithStarted(this@HomeActivity, mHomeViewModel.serviceScope._boomerang)
            // The challenge's row follows the features loaded: shown, titled and opening the challenge when it is on.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    mHomeViewModel.serviceScope._driverSafetyChallenge.collect {
                        (it as? VasFeature.DriverSafetyChallenge)?.let { feature -> setDriverSafetyChallengeNav(feature) }
                    }
                }
            }

                // The title is set from resources before updateViews is called.
                drawerVision.apply {
                    setTitle(R3.b(R.string.global_vision, null)
                        .getString(resources))

                    updateViews()
                    mutableVisibilityWithStarted(this@HomeActivity, mHomeViewModel.serviceScope._livevision)

                }
                drawerVisionLivestream.run {
                    title = VasFeature.LiveVision.LIVE_STREAM_UI_TEXT.getString(resources)
                    refresh()
                    clickWithDebounce {
                        callManager._startLiveStreamTo(
                            this@HomeActivity
                        )
                    }
                }
                drawerVisionEvents.run {
                    title =
                        VasFeature.VisionEvents.VISION_EVENTS_TEXT.getString(resources)
                    refresh()
                }

            // Click targets are replaced on every uiState emission. Logged-in users open vision
            // with argument 1 or 2; others are sent to login. A change in login state therefore
            // takes effect without rebuilding the menu.
            launchWithStarted {
                mHomeViewModel.uiState.collect {
                    if (it.isLoggedIn) {
                        drawerVision.setOnClickListener {
                            callManager._openVisionTo(
                                this@HomeActivity,
                                1,
                                false
                            )

                        }
                        drawerVisionEvents.setOnClickListener {
                            callManager._openVisionTo(
                                this@HomeActivity,
                                2
                            )

                        }
                    } else {
                        drawerVision.setOnClickListener {
                            callManager.launchLoginTo(this@HomeActivity)
                        }
                        drawerVisionEvents.setOnClickListener {
                            callManager.launchLoginTo(this@HomeActivity)
                        }
                    }
                }
            }
        }


        // Each count string goes as-is to the alerts row (true) or the activity-feed row (false)
        // through setMenuDrawerNavs_count.
        mHomeViewModel.mAlertandFeedScoping.txtCountAlerts.observe(this) {
            setMenuDrawerNavs_count(it, true)
        }

        mHomeViewModel.mAlertandFeedScoping.txtCountFeeds.observe(this) {
            setMenuDrawerNavs_count(it, false)
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mHomeViewModel.countries.collect {
                    // The elvis operator binds tighter than >, so a missing login model or fleet
                    // list counts as 0 and fails. Both rows are changed only with more than one
                    // fleet and a non-empty country list.
                    if (preferencesManager.getLoginModel()?.userfleets?.size ?: 0 > 1 && it.isNotEmpty()) {
                        H3.f(binding.drawerCarbonFootprint, null)
                        H3.f(binding.drawerVehicleList, null)
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Collected from CREATED rather than STARTED, so closeKeyboardOnScroll keeps tracking
            // networkBusy while the activity is in the background.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                mHomeViewModel.uiState.collect {
                    closeKeyboardOnScroll = it.networkBusy
                }
            }
        }
    }

    private fun setMenuDrawerNavs_count(it: String, isAlert: Boolean) {
        if (isAlert)
            binding.drawerAlerts.run {
                count = it
            }
        else
            binding.drawerActivityfeed.run {
                count = it
            }
    }

    /**
     * Builds the campaign dialog from the entity. Message and title are set only when non-null,
     * the buttons use the entity's labels, and the image URL goes into dialogArgs. The relay
     * bundle carries the external URL, campaign id and image click URL for the
     * GET_MARKETING_CAMPAIGNS listener to read back.
     */
    private fun marketingCampaigns(campaignsRes: MarketingCampaignEntity): GenericDialog {
        return GenericDialog().also {
            it.apply {
                it.attach(supportFragmentManager, GET_MARKETING_CAMPAIGNS)
                it.setDialogStyle(InfoDialogStyle.INFO)
                it.setCanceledOnTouchOutside(false)

                campaignsRes.message?.let { message -> it.setMessage(StringRef(null, message)) }
                it.dialogArgs.putString(it.imageUrlKey, campaignsRes.imageURL)
                // The extra message and checkbox arguments are added only when extraMessage has
                // text. The checkbox starts true only if lastSeenDatetime is non-zero and
                // showCampaign is set; for example, lastSeenDatetime 0 gives false whatever
                // showCampaign is.
                if (!campaignsRes.extraMessage.isNullOrEmpty()) {
                    it.dialogArgs.putParcelable(it.extraMessageKey, StringRef(null, campaignsRes.extraMessage))
                    it.dialogArgs.putBoolean(it.checkBoxKey, campaignsRes.lastSeenDatetime != 0L && campaignsRes.showCampaign)

                }
                campaignsRes.title?.let { title -> it.setTitle(StringRef(null, title)) }
                it.setFirstButton(StringRef(null, campaignsRes.yesButton))
                it.setSecondButton(StringRef(null, campaignsRes.noButton))
                it.dialogArgs.putBundle(
                    "RELAY_RESULT", C5.a(
                        Pair(CAMPAIGNS_URL, campaignsRes.externalURL),
                        Pair(CAMPAIGNS_ID, campaignsRes.campaignID),
                        Pair(CAMPAIGNS_IMAGE_URL, campaignsRes.imageClickUrl)
                    )
                )
                it.setShowInfoIcon(true)
            }
        }
    }

    private fun redirectToPlayStore() {
        callManager.openPlayStore(this@HomeActivity, "com.syleno.fleet")
    }

    /**
     * True only in STATE_HIDDEN. Collapsed, expanded, dragging and settling all give false.
     */
    fun isShowingDetail(): Boolean {
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Result of showVehicleDispatcher: only RESULT_OK with data counts. A missing choosenVehicleId
     * reads as 0 and is looked up like any other id, and a lookup that returns null is dropped. A
     * vehicle that is found is posted with HomeEventCaller.CLICK.
     */
    private fun showVehicleDispatcher_result(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                val fleetModel = mHomeViewModel.getFleetModel(it.getLongExtra("choosenVehicleId", 0L))
                if (fleetModel != null) {
                    mHomeViewModel.chosenVehicle.postValue(Pair(fleetModel, HomeEventCaller.CLICK))
                }
            }
        }
    }

    /**
     * Any result other than RESULT_OK, such as back or cancel, leaves the feedback state
     * untouched.
     */
    private fun userFeedbackDispatcher_result(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            mHomeViewModel.resetUserFeedbackVM()
        }
    }

    /**
     * An IllegalStateException thrown during dispatch is caught and the event reported as
     * unhandled (false) rather than ending the activity. Other exceptions still propagate.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return try {
            super.dispatchKeyEvent(event)
        } catch (io: IllegalStateException) {
            false
        }
    }

    /**
     * Registered as property initializers, so registration happens during construction; the
     * Activity Result API requires registering before the activity reaches STARTED. Results arrive
     * at the two _result methods above.
     */
    val showVehicleDispatcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::showVehicleDispatcher_result
    )
    val userFeedbackDispatcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::userFeedbackDispatcher_result
    )
}
