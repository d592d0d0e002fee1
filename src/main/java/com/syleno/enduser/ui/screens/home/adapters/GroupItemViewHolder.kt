/*
 * Fills a vehicle-group search row with the group's unit count and name. Card taps go to the
 * listener passed to bind, tagged GroupItemClick.CARD, with repeats inside half a second dropped.
 */
package com.syleno.enduser.ui.screens.home.adapters

import android.os.SystemClock
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syleno.enduser.databinding.ItemHomeVehicleGroupSearchBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.BaseRecyclerViewHolder

internal class GroupItemViewHolder(
    itemView: ItemHomeVehicleGroupSearchBinding,
    val adapter: HomeVehicleSearchAdapter
) : BaseRecyclerViewHolder<HomeVehicleSearchViewItem.Group, HomeVehicleSearchAdapter.GroupItemClick>(itemView) {
    override fun bind(
        index: Int,
        item: HomeVehicleSearchViewItem.Group,
        clickListener: (Int, HomeVehicleSearchViewItem.Group, HomeVehicleSearchAdapter.GroupItemClick) -> Unit,
        payloads: List<Any>,
        viewPool: RecyclerView.RecycledViewPool?
    ) {
        val binding = binding as ItemHomeVehicleGroupSearchBinding
        binding.imgCount.text = "${item.data.fleetUnitsCount}"
        // A null group name is shown as an empty string instead of the text "null".
        binding.txtRegistration.text = "${item.data.name ?: ""}"
        // Apply click debounce so that rapid repeat taps are ignored
        binding.groupParent.setOnClickListener(object : View.OnClickListener {
            private val debounceTime = 500L // 0.5 second
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                // lastClickTime starts at 0, so the first tap passes once the device has been up
                // more than 500 ms. A new listener is built on every bind, so rebinding resets the
                // window.
                if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
                else clickListener(index, item, HomeVehicleSearchAdapter.GroupItemClick.CARD)
                // The time is stored only after a tap that was passed on, so ignored taps never
                // extend the debounce window.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }
}
