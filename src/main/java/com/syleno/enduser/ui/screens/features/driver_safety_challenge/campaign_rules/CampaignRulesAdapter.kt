/*
 * Shows a list of strings, one row each, inflated from the shared challenge row layout and
 * compared by the strings themselves.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.campaign_rules

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syleno.fleet.R

/** The challenge's rules, a row each. */
class CampaignRulesAdapter : ListAdapter<String, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<String>() {
        /**
         * The text is the item's identity, so an edited rule is shown as a removal and an
         * insertion rather than as a change.
         */
        override fun areItemsTheSame(a: String, b: String) = a == b
        override fun areContentsTheSame(a: String, b: String) = a == b
    }
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_challenge_row, parent, false)
    ) {}

    // The cast holds only while the root of item_challenge_row is a TextView.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = getItem(position)
    }
}
