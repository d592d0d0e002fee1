package com.syleno.enduser.ui.screens.product_services.livevision.events

import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.ui.base.BaseFragment2
import ct.utils.strings.StringRef

/**
 * Base of the vision events screens: a [BaseFragment2] whose toolbar's navigation button calls the
 * screen back, with the progress trigger and the ways out that the screens call.
 */
abstract class VisionEventsBaseFragment<VB : ViewBinding> : BaseFragment2<VB>() {

    /** Raised (true) to show the progress dialog, lowered to hide it. */
    val evShowProgress = ProgressTrigger { showHideProgress(it) }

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
