/*
 * Shows one service as a row with an icon and a title, styled by whether its service type is
 * enabled, and turns taps on the row into a SERVICE_CARD callback. bind sets the icon, the title
 * colour and the title text, then installs a new debounced listener that calls the clickListener
 * it was given.
 */
package com.syleno.enduser.ui.screens.home.adapters

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.data.service.ServiceItem
import com.syleno.enduser.databinding.ItemServiceBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.BaseRecyclerViewHolder
import com.syleno.fleet.R

class ServiceItemViewHolder(itemView: ItemServiceBinding, val adapter: ServicesRvAdapter) :
    BaseRecyclerViewHolder<ServiceItem, ServiceClickAction>(itemView) {
    @SuppressLint("SetTextI18n")
    override fun bind(
        index: Int,
        item: ServiceItem,
        clickListener: (Int, ServiceItem, ServiceClickAction) -> Unit,
        payloads: List<Any>,
        viewPool: RecyclerView.RecycledViewPool?,
    ) {
        // The base holder keeps the binding under a general type; ServicesRvAdapter builds this
        // holder only from an ItemServiceBinding, so the cast holds.
        val binding = binding as ItemServiceBinding
        itemView.apply {
            if (item.serviceType.isEnabled) {
                binding.ivIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        binding.ivIcon.context,
                        item.iconDrawableId
                    )
                )
                binding.tvTitle.setTextColor(ContextCompat.getColor(binding.root.context,
                    R.color.grey_material))

            } else {
                // When iconDisabledDrawableId is null the let yields null, so the icon is cleared
                // rather than left showing the previous row's image.
                binding.ivIcon.setImageDrawable(
                    item.iconDisabledDrawableId?.let {
                        ContextCompat.getDrawable(
                            binding.ivIcon.context,
                            it
                        )
                    }
                )
                binding.tvTitle.setTextColor(ContextCompat.getColor(binding.root.context,
                    R.color.service_disabled))
            }
            binding.tvTitle.text =
                item.title.getString(binding.root.resources)

            // Ignores taps that follow the previous one within 500 ms
            setOnClickListener(object : View.OnClickListener {
                // Each bind creates a new listener, so every bind starts a new window; it starts
                // at 0 and elapsedRealtime counts from boot, so the first tap normally passes.
                private var lastClickTime: Long = 0
                override fun onClick(v: View) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                        return;
                    }
                    clickListener(0, item, ServiceClickAction.SERVICE_CARD)
                    // This is set only on accepted taps, so the window runs from the last tap that
                    // fired: after a fire at 10,000 ms, taps at 10,300 and 10,450 are dropped and
                    // a tap at 10,600 fires.
                    lastClickTime = SystemClock.elapsedRealtime();
                }

            })
        }
    }
}
