package com.syleno.enduser.ui.base

import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.syleno.enduser.managers.CallManager
import com.syleno.enduser.notification.AppNotificationManager
import com.syleno.enduser.persistency.database.SylenoDatabase
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import ct.utils.strings.StringRef
import javax.inject.Inject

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

    fun initToolbar(title: StringRef, toolbar: Toolbar) {
        (activity as? BaseActivity)?.initToolbar(title, toolbar)
    }

    /** Leaves the screen, back to the one before it in the navigation graph. */
    fun closeScreen() {
        findNavController().navigateUp()
    }
}
