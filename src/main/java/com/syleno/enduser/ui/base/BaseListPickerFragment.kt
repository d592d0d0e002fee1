package com.syleno.enduser.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData

/**
 * A [BaseFragment] showing the layout [layoutId] and its view model's errors, progress and moves. A
 * [ListPicker] view model's items show in a list dialog; the picked item's text shows in the layout's
 * view tagged [PICKED_TEXT_TAG].
 */
abstract class BaseListPickerFragment<VM : BaseViewModel> : BaseFragment() {

    abstract val layoutId: Int

    abstract val viewModel: BaseViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel(viewModel)
        (viewModel as? ListPicker)?.let { picker ->
            picker.pickerItems.observe(viewLifecycleOwner) { items ->
                AlertDialog.Builder(requireContext())
                    .setItems(items.toTypedArray()) { _, index -> picker.onItemPicked(index) }
                    .show()
            }
            picker.pickedText.observe(viewLifecycleOwner) { view.findViewWithTag<TextView>(PICKED_TEXT_TAG)?.text = it }
        }
    }

    /** A view model that lets the user pick one of [pickerItems]. */
    interface ListPicker {
        /** The items to pick from, each time the picker opens. */
        val pickerItems: LiveData<List<String>>

        /** The text of the picked item. */
        val pickedText: LiveData<String>

        fun onItemPicked(index: Int)
    }

    companion object {
        const val PICKED_TEXT_TAG = "picked_text"
    }
}
