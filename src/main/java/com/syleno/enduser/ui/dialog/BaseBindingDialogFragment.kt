package com.syleno.enduser.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.ui.base.BaseViewModel

/**
 * A dialog fragment showing the view binding [inflateLayout] makes, sized full screen, full width or
 * [customWidth] pixels wide as the subclass asks (else as its content).
 */
abstract class BaseBindingDialogFragment<VB : ViewBinding> : DialogFragment() {

    private var _binding: VB? = null

    /** The dialog's views, from onCreateView until onDestroyView. */
    val binding: VB get() = _binding!!

    abstract val isFullScreen: Boolean
    abstract val isFullWidth: Boolean
    abstract val isCustomSize: Boolean
    abstract val customWidth: Int

    /** The view model behind the dialog, if any. */
    abstract fun getViewModel(): BaseViewModel?

    abstract fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): VB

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
            isCustomSize -> dialog?.window?.setLayout(customWidth, wrap)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
