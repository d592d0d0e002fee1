package com.syleno.enduser.ui.base

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.syleno.enduser.managers.CallManager
import com.syleno.enduser.notification.AppNotificationManager
import com.syleno.enduser.persistency.database.SylenoDatabase
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import ct.utils.strings.StringRef
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Base of the app's Hilt fragments: the navigator, preferences, database and notification manager
 * are handed in by Hilt, and the dialogs show on the fragment's activity.
 */
abstract class BaseFragment : Fragment() {

    @Inject lateinit var callManager: CallManager

    @Inject lateinit var preferencesManager: PreferencesManager

    @Inject lateinit var mDatabase: SylenoDatabase

    @Inject lateinit var appNotificationManager: AppNotificationManager

    val infoDialogs by lazy { InfoDialogs(requireActivity(), parentFragmentManager) }

    /** Shows [viewModel]'s progress on the activity and its errors in a dialog, and follows its moves. */
    protected fun observeViewModel(viewModel: BaseViewModel?) {
        viewModel ?: return
        viewModel.errorEvent.observe(viewLifecycleOwner) { hideProgress(); showErrorMsg(it.message ?: it.toString()) }
        viewModel.showProgressEvent.observe(viewLifecycleOwner) { showProgress(false) }
        viewModel.hideProgressEvent.observe(viewLifecycleOwner) { hideProgress() }
        viewModel.navigateEvent.observe(viewLifecycleOwner) { findNavController().navigate(it) }
    }

    fun showProgress(showMessage: Boolean) {
        (activity as? BaseActivity)?.showProgressDialog(showMessage)
    }

    fun hideProgress() {
        (activity as? BaseActivity)?.hideProgressDialog()
    }

    fun showErrorMsg(message: String) = infoDialogs.showInfoDialog(message)

    fun hideKeyboard() {
        view?.let { requireContext().getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    fun Context.hideKeyboard() = this@BaseFragment.hideKeyboard()

    /** The activity, which shows its progress dialog while the fragment loads. */
    fun getLoadingDialog(): BaseActivity? = activity as? BaseActivity

    /** Shows the view while [flag] is raised, for as long as the fragment's view lives. */
    fun View.setOnVisibilityChangeWithLifecycle(flag: StateFlow<Boolean>) {
        viewLifecycleOwner.lifecycleScope.launch { flag.collect { isVisible = it } }
    }

    /** Marks the button active while [filters] holds any filter, for as long as the fragment's view lives. */
    fun View.updateButtonStateOnFilterChangesWithLifecycle(filters: StateFlow<Collection<*>>) {
        viewLifecycleOwner.lifecycleScope.launch { filters.collect { isActivated = it.isNotEmpty() } }
    }

    /** Makes [toolbar] the screen's action bar with [title]; its back button runs [onNavigationClick] when given. */
    open fun initToolbar(title: StringRef? = null, toolbar: Toolbar, onNavigationClick: (() -> Unit)? = null) {
        (activity as? BaseActivity)?.initToolbar(title?.getString(resources), toolbar)
        onNavigationClick?.let { back -> toolbar.setNavigationOnClickListener { back() } }
    }

    /** Leaves the screen, back to the one before it in the navigation graph. */
    fun closeScreen() {
        findNavController().navigateUp()
    }
}
