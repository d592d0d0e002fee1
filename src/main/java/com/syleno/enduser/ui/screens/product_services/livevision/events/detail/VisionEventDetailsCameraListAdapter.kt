/*
 * Shows an event's camera channels as rows, each with the camera's number and its clip's status.
 * ListAdapter diffs each new list against the old one, matching rows by channel id. A tap on a row
 * starts the player activity and passes the channel's url as an extra.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.detail

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemVisionEventCameraBinding
import com.syleno.enduser.network.apimodel.vision.events.AvailableCameraChannel
import com.syleno.fleet.R

/**
 * An event's camera channels, a row each (the camera and its clip's status); a tap plays the
 * channel's clip in [VisionEventsCameraPlayActivity].
 */
class VisionEventDetailsCameraListAdapter(private val activity: Activity) :
    ListAdapter<AvailableCameraChannel, VisionEventDetailsCameraListAdapter.Holder>(Diff) {

    class Holder(val binding: ItemVisionEventCameraBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemVisionEventCameraBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val channel = getItem(position)
        /**
         * The channel id fills the placeholder in the events_camera string.
         */
        holder.binding.txtCameraName.text = activity.getString(R.string.events_camera, channel.id)
        holder.binding.txtCameraStatus.text = channel.statusDesc
        /**
         * The listener is set again at each bind, so a recycled row opens the url of the channel
         * it now shows, not the one it showed before.
         */
        holder.itemView.setOnClickListener {
            activity.startActivity(
                Intent(activity, VisionEventsCameraPlayActivity::class.java).putExtra("vision.event.media.url", channel.url)
            )
        }
    }

    private object Diff : DiffUtil.ItemCallback<AvailableCameraChannel>() {
        /**
         * Rows match by id, and a row whose contents are unequal is rebound in place.
         */
        override fun areItemsTheSame(oldItem: AvailableCameraChannel, newItem: AvailableCameraChannel) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: AvailableCameraChannel, newItem: AvailableCameraChannel) = oldItem == newItem
    }
}
