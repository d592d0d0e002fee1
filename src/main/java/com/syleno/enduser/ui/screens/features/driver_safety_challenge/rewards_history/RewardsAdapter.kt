/*
 * Shows each prize won as one text row: its name, its code and a redeemed or not-redeemed label.
 * Rows are matched by prizeId and rebound when anything else in the entry changes.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge.rewards_history

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.network.apimodel.challenge.ChallengeRewardsHistoryResponse
import com.syleno.fleet.R

/** The prizes won, a row each: the prize, its code and whether it was redeemed. */
class RewardsAdapter : ListAdapter<ChallengeRewardsHistoryResponse, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<ChallengeRewardsHistoryResponse>() {
        /**
         * The same prizeId means the same row, so a prize that becomes redeemed updates in place.
         */
        override fun areItemsTheSame(a: ChallengeRewardsHistoryResponse, b: ChallengeRewardsHistoryResponse) = a.prizeId == b.prizeId
        override fun areContentsTheSame(a: ChallengeRewardsHistoryResponse, b: ChallengeRewardsHistoryResponse) = a == b
    }
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_challenge_row, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // redeemed is a string compared with "true" exactly, so "True", "1" or null all show as
        // not redeemed.
        val reward = getItem(position)
        // The strings are resolved through the row's own context, so they follow the configuration
        // of the view that shows them.
        val context = holder.itemView.context
        (holder.itemView as TextView).text = context.getString(
            R.string.challenge_reward_row, reward.prizeDesignation.orEmpty(), reward.prizeCode.orEmpty(),
            context.getString(if (reward.redeemed == "true") R.string.challenge_redeemed else R.string.challenge_not_redeemed)
        )
    }
}
