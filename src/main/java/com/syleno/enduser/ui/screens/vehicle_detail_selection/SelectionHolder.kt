package com.syleno.enduser.ui.screens.vehicle_detail_selection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.syleno.enduser.databinding.FragmentSelectionHolderBinding
import com.syleno.fleet.R

/** The page numbers of the brand→model picker. */
object SIModal {
    const val P_BRAND = 0
    const val P_MODEL = 1
}

/** The pages the picker shows. */
object BookTestPages {
    val P_RANGE = SIModal.P_BRAND..SIModal.P_MODEL
}

/** The picker's page for the [selection] asked for: the brand page ([tbl]) or the model page. */
fun getSelectionType(selection: String, tbl: Boolean = true): SelectionHolder = SelectionHolder().apply {
    arguments = bundleOf("selection" to selection, "page" to if (tbl) SIModal.P_BRAND else SIModal.P_MODEL)
}

/**
 * A page of the brand→model picker: the brands, a tap on one going on to its models, or the models, a
 * tap on one returning the brand and model ("_e_brand", "_e_model") to the screen that asked.
 */
class SelectionHolder : Fragment() {

    val page: Int get() = requireArguments().getInt("page")

    private val viewModel by activityViewModels<VehicleDetailViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSelectionHolderBinding.inflate(inflater, container, false)
        val list = if (page == SIModal.P_BRAND) viewModel.brands else viewModel.models
        list.observe(viewLifecycleOwner) { names -> binding.selectionList.adapter = NamesAdapter(names, ::onPicked) }
        return binding.root
    }

    private fun onPicked(name: String) {
        val activity = requireActivity()
        if (page == SIModal.P_BRAND) {
            viewModel.brand(name)
            activity.findViewById<ViewPager2>(R.id.licenceSelectionViewPager)?.currentItem = SIModal.P_MODEL
        } else {
            viewModel.model(name)
            activity.setResult(
                Activity.RESULT_OK,
                Intent().putExtra("_e_brand", viewModel.selectedBrand).putExtra("_e_model", name)
            )
            activity.finish()
        }
    }

    /** One row a name; a tap hands it to [onPick]. */
    private class NamesAdapter(private val names: List<String>, private val onPick: (String) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = names.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = names[position]
            holder.itemView.setOnClickListener { onPick(names[position]) }
        }
    }
}
