package com.syleno.enduser.ui.screens.product_services.livevision.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.ui.base.BaseFragment
import com.syleno.enduser.ui.base.BaseViewModel
import ct.utils.strings.StringRef

/**
 * Base of the vision events screens: shows the binding [inflateLayout] makes (set up in
 * [onCreateView], then [onCreated] once the view stands) and its view model's errors, progress and
 * moves; its toolbar's navigation button calls the screen back.
 */
abstract class VisionEventsBaseFragment<VB : ViewBinding> : BaseFragment() {

    private var _binding: ViewBinding? = null

    /** The fragment's views, from onCreateView until onDestroyView. */
    @Suppress("UNCHECKED_CAST")
    val binding: VB get() = _binding as VB

    /** The screen's view model, whose errors the fragment shows; null if it has none. */
    abstract val viewModel: BaseViewModel?

    abstract fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    /** Sets the freshly inflated views up. */
    open fun onCreateView() {}

    abstract fun onCreated(savedInstanceState: Bundle?)

    /** Raised (true) to show the progress dialog, lowered to hide it. */
    val evShowProgress = ProgressTrigger { showHideProgress(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = inflateLayout(inflater, container)
        onCreateView()
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onCreated(savedInstanceState)
        observeViewModel(viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Shows [title] on [toolbar], whose navigation button calls [onNavigationClick]. */
    override fun initToolbar(title: StringRef?, toolbar: Toolbar, onNavigationClick: (() -> Unit)?) {
        toolbar.title = title?.getString(resources)
        toolbar.setNavigationOnClickListener { onNavigationClick?.invoke() }
    }

    fun showHideProgress(show: Boolean) = if (show) showProgress(false) else hideProgress()

    /** Ends the screen's activity. */
    fun finish() {
        activity?.finish()
    }

    /** Leaves a picker, back to the screen that opened it. */
    fun closePicker() {
        findNavController().navigateUp()
    }

    /** Shows (true) or hides (false) the progress dialog on [trigger]. */
    class ProgressTrigger(private val onTrigger: (Boolean) -> Unit) {
        fun trigger(show: Boolean) = onTrigger(show)
    }
}
