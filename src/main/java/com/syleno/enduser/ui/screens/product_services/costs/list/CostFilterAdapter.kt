package com.syleno.enduser.ui.screens.product_services.costs.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

/** A spinner's choices, each shown as its text; the drop-down marks [selectedOption] as checked. */
class CostFilterAdapter<T>(context: Context, options: List<T>) :
    ArrayAdapter<T>(context, android.R.layout.simple_spinner_item, options) {

    /** The chosen option, or null when none is marked. */
    var selectedOption: T? = null

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getDropDownView(position, convertView, parent).also {
            (it as? CheckedTextView)?.isChecked = getItem(position) == selectedOption
        }
}
