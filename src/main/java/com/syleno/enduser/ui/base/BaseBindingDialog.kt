package com.syleno.enduser.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

/**
 * A dialog fragment showing the view binding [inflateLayout] makes, sized full screen, full width
 * or [getCustomWidth] wide as the subclass asks; shown once per tag through [getDialog].
 */
abstract class BaseBindingDialog<VB : ViewBinding> : DialogFragment() {

    private var _binding: VB? = null

    /** The dialog's views, from onCreateView until onDestroyView. */
    val binding: VB get() = _binding!!

    /** The window fills the screen. */
    abstract val isFullScreen: Boolean

    /** The window is as wide as the screen. */
    abstract val isFullWidth: Boolean

    /** The window is [getCustomWidth] pixels wide. */
    abstract val isCustomSize: Boolean

    /** The width in pixels of a custom-size window. */
    abstract fun getCustomWidth(): Int

    /** The screen's view model, if the dialog has one. */
    abstract val viewModel: BaseViewModel?

    abstract fun inflateLayout(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): VB

    /** The dialog to show under [tag] in [manager]: this one unless the subclass finds one already there. */
    open fun getDialog(manager: FragmentManager, tag: String?): BaseBindingDialog<VB> = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = inflateLayout(inflater, container)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        when {
            isFullScreen -> dialog?.window?.setLayout(match, match)
            isFullWidth -> dialog?.window?.setLayout(match, wrap)
            isCustomSize -> dialog?.window?.setLayout(getCustomWidth(), wrap)
        }
    }

    /** Shows the dialog unless the one [getDialog] finds under [tag] is already there. */
    override fun show(manager: FragmentManager, tag: String?) {
        if (getDialog(manager, tag) === this && !isAdded) super.show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
