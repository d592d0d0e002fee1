package com.syleno.enduser.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.managers.CallManager
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.screens.features.about.ui.webview.WebViewFragment
import com.google.android.gms.internal.mlkit_vision_barcode.y7
import com.google.android.gms.internal.mlkit_vision_common.R3
import ct.uicomponents.dialog.generic.GenericDialog
import ct.utils.strings.StringRef
import javax.inject.Inject

/**
 * Base of the app's screens: the subclass inflates its binding, which becomes the content view, and
 * goes on in [onCreated]. A move on the screen closes the keyboard unless [closeKeyboardOnScroll]
 * is false.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var viewBinding: ViewBinding? = null
    private var progressDialog: Dialog? = null

    open val binding: ViewBinding get() = viewBinding!!

    open val closeKeyboardOnScroll: Boolean = true

    /** The screen's view model, whose progress and error events the screen shows. */
    open val viewModel: BaseViewModel? get() = null

    /** The navigator, handed in by Hilt to the screens that it builds. */
    @Inject lateinit var callManager: CallManager

    val infoDialogs by lazy { InfoDialogs(this) }

    abstract fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding

    abstract fun onCreated(savedInstanceState: Bundle?)

    /** Takes the screen's dependencies before it is created. */
    protected open fun inject() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
        viewBinding = inflateLayout(layoutInflater)
        setContentView(binding.root)
        onCreated(savedInstanceState)
        viewModel?.errorEvent?.observe(this) { hideProgressDialog(); infoDialogs.showInfoDialog(it.message ?: it.toString()) }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (closeKeyboardOnScroll && ev.action == MotionEvent.ACTION_MOVE) {
            currentFocus?.let { getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(it.windowToken, 0) }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun initToolbar(title: String?, toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            this.title = title
            setDisplayHomeAsUpEnabled(true)
        }
    }

    fun initToolbar(title: StringRef, toolbar: Toolbar) = initToolbar(title.getString(resources), toolbar)

    /** Shows [title] on the toolbar that [initToolbar] set up. */
    fun changeToolbarTitle(title: String?) {
        supportActionBar?.title = title
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /** Shows the progress dialog, with [message] beside the spinner when [showMessage] is set. */
    fun showProgressDialog(showMessage: Boolean = false, message: String? = null) {
        if (progressDialog?.isShowing == true) return
        progressDialog = Dialog(this).apply {
            setContentView(LinearLayout(context).apply {
                addView(ProgressBar(context))
                if (showMessage && message != null) addView(TextView(context).apply { text = message })
            })
            setCancelable(false)
            show()
        }
    }

    /** The progress dialog, as the fragments' loading dialog. */
    fun showLoading(context: Context) = showProgressDialog()

    fun hideLoading() = hideProgressDialog()

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** Starts the screen [T]. */
    inline fun <reified T : Activity> openActivity() = startActivity(Intent(this, T::class.java))

    /** Opens the live-chat page [url] over this screen, in the app's web view; back closes it. */
    fun openTawkToChat(url: String) = y7.e(this, WebViewFragment().apply { this.url = url }, true, android.R.id.content, false, 32)

    /** Opens the app's how-to guide. */
    fun showGuide() = callManager._startGuideActivity(this)

    /**
     * Shows a [GenericDialog] with [title], [message] and the one button [positiveButtonText], tagged
     * [tag]; a tap on the button is sent as a fragment result under [tag].
     */
    fun showDialog(title: String, message: String, positiveButtonText: String, isCancelable: Boolean, fragmentManager: FragmentManager, tag: String) {
        GenericDialog().attach(fragmentManager, tag).apply {
            setTitle(R3.c(title))
            setMessage(R3.c(message))
            setFirstButton(R3.c(positiveButtonText))
            this.isCancelable = isCancelable
        }.show(fragmentManager, tag)
    }

    /** Writes [exception] to the error log when the app is a debug build. */
    fun logExcInDebug(exception: Throwable) {
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) Log.e("Syleno", exception.message, exception)
    }

    fun getPreferencesManager(): PreferencesManager = PreferencesManager.getInstance(this)

    val preferencesManager: PreferencesManager @JvmName("preferences") get() = getPreferencesManager()
}
