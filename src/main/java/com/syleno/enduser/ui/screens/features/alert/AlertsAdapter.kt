/*
 * Maps alert rows to two view types. Alert rows use the older adapter's row layout and holder. The
 * load-more row is a centred platform text item whose tap calls footerClickListener. Diffing
 * compares rows by equality, which for Alert rows is instance identity.
 */
package com.syleno.enduser.ui.screens.features.alert

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.adapters.AlertListAdapter
import com.syleno.fleet.R

/**
 * The alert list's rows: each alert on the older alert card (the older adapter's row layout and
 * [AlertListAdapter.ViewHolder]), and a "load more" row that calls [footerClickListener].
 */
class AlertsAdapter : ListAdapter<AlertsViewObject, RecyclerView.ViewHolder>(DIFF) {

    /**
     * While null, taps on the load-more row do nothing.
     */
    var footerClickListener: (() -> Unit)? = null

    /**
     * The view type is chosen only by the row's class.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is AlertsViewObject.LoadMore) LOAD_MORE else ALERT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // onBindViewHolder later casts the holder back to AlertListAdapter.ViewHolder for Alert
        // rows.
        if (viewType == ALERT) return AlertListAdapter.ViewHolder(inflater.inflate(R.layout.list_item_alert_list, parent, false))
        val loadMore = inflater.inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        loadMore.setText(R.string.alerts_load_more)
        loadMore.gravity = Gravity.CENTER
        // The anonymous holder has no fields. Its only binding is the click listener.
        return object : RecyclerView.ViewHolder(loadMore) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is AlertsViewObject.LoadMore -> holder.itemView.setOnClickListener { footerClickListener?.invoke() }
            is AlertsViewObject.Alert -> with(holder as AlertListAdapter.ViewHolder) {
                val alert = item.alert
                mRegistration.text = alert.registration
                mAlertDescription.text = alert.notification_msg
                mAlertEventType.text = alert.trigger_description
                mAlertTime.text = alert.event_ts
                // The server sends the colour as "#RRGGBB" or "0xRRGGBB".
                mCircle.setColorFilter(Color.parseColor(alert.state_colour.replace("0x", "#")))
            }
        }
    }

    companion object {
        private const val ALERT = 0
        private const val LOAD_MORE = 1

        private val DIFF = object : DiffUtil.ItemCallback<AlertsViewObject>() {
            // Alert is not a data class, so a new list's Alert rows never match old ones, while
            // LoadMore, an object, always does.
            override fun areItemsTheSame(oldItem: AlertsViewObject, newItem: AlertsViewObject) = oldItem == newItem

            override fun areContentsTheSame(oldItem: AlertsViewObject, newItem: AlertsViewObject) = oldItem == newItem
        }
    }
}
