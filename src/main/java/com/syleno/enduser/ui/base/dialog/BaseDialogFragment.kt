package com.syleno.enduser.ui.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet showing the view binding [inflateLayout] makes, in the style and theme that
 * [getDialogTheme] gives, opened in full; the subclass fills its views in [setUpViews] or
 * [bindContent]. [R] is the kind of result the sheet hands back.
 */
abstract class BaseDialogFragment<R, VB : ViewBinding> : BottomSheetDialogFragment() {

    private var _binding: ViewBinding? = null

    /** The sheet's views, from onCreateView until onDestroyView. */
    @Suppress("UNCHECKED_CAST")
    val binding: VB get() = _binding as VB

    abstract fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    open fun setUpViews() {}

    open fun setupViews() {}

    open fun bindContent() {}

    /** Whether a drag may move (and close) the sheet. */
    open fun isDraggable(): Boolean = true

    /** The style and theme of the sheet ([setStyle]'s pair); null keeps the default. */
    open fun getDialogTheme(): Pair<Int, Int>? = null

    open fun getThemeResource(): Pair<Int, Int>? = getDialogTheme()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getThemeResource()?.let { setStyle(it.first, it.second) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = inflateLayout(inflater, container)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
        setupViews()
        bindContent()
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(isCancelable)
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            isDraggable = this@BaseDialogFragment.isDraggable()
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
