package com.syleno.enduser.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager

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

    abstract fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding

    abstract fun onCreated(savedInstanceState: Bundle?)

    /** Takes the screen's dependencies before it is created. */
    open fun inject() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
        viewBinding = inflateLayout(layoutInflater)
        setContentView(binding.root)
        onCreated(savedInstanceState)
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

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    fun showProgressDialog() {
        if (progressDialog?.isShowing == true) return
        progressDialog = Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun getPreferencesManager(): PreferencesManager = PreferencesManager.getInstance(this)
}
