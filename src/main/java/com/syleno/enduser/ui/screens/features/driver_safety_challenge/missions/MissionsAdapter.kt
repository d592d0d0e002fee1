/*
 * Shows each mission as one text row with its name, progress and points, and hands a tap to the
 * caller's callback with the adapter, position, item and the Open action.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.missions

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syleno.fleet.R

/** The event's missions, a row each (its name, progress and points); a tap is handed to [onClick]. */
class MissionsAdapter(
    private val onClick: (RecyclerView.Adapter<*>, Int, MissionPair, MissionsClickAction) -> Unit
) : ListAdapter<MissionPair, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<MissionPair>() {
        /**
         * Rows are matched by missionId. Contents are compared across the whole MissionPair, event
         * included, so a change to a mission's progress or to its event rebinds that row in place.
         */
        override fun areItemsTheSame(a: MissionPair, b: MissionPair) = a.mission.missionId == b.mission.missionId
        override fun areContentsTheSame(a: MissionPair, b: MissionPair) = a == b
    }
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_challenge_row, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A missing progress or missing points are shown as 0.
        val mission = getItem(position).mission
        (holder.itemView as TextView).text = holder.itemView.context.getString(
            R.string.challenge_mission_row, mission.missionDesignation.orEmpty(), mission.missionProgress ?: 0, mission.missionPoints ?: 0
        )
        // The position is read when the tap happens rather than when the row was bound, because
        // the row may have moved since then.
        holder.itemView.setOnClickListener {
            onClick(this, holder.bindingAdapterPosition, getItem(holder.bindingAdapterPosition), MissionsClickAction.Open)
        }
    }
}
