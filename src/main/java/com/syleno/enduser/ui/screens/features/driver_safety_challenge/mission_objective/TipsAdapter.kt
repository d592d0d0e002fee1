/*
 * Shows a mission's tips as one text row each, formatting each tip's title and description into
 * challenge_tip_row. Rows are compared by the equality that Tip defines.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.mission_objective

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.network.apimodel.challenge.ChallengeOngoingEventsResponse.Mission.MissionObjective.Tip
import com.syleno.fleet.R

/** A mission's tips, a row each: the tip's title and what it says. */
class TipsAdapter : ListAdapter<Tip, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<Tip>() {
        /**
         * With whole-item equality as the identity, a tip whose text changes is treated as a new
         * item and re-inserted rather than rebound.
         */
        override fun areItemsTheSame(a: Tip, b: Tip) = a == b
        override fun areContentsTheSame(a: Tip, b: Tip) = a == b
    }
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_challenge_row, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null title or description becomes an empty string, so the row never prints "null".
        val tip = getItem(position)
        (holder.itemView as TextView).text = holder.itemView.context.getString(R.string.challenge_tip_row, tip.title.orEmpty(), tip.description.orEmpty())
    }
}
