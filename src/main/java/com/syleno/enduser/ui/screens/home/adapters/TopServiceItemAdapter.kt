/*
 * Shows service items as icon cells in a RecyclerView, each sized to one third of the default
 * display's width so that three fit across. Assigning collection passes the old and new lists to
 * autoNotify. Binding picks the enabled or disabled icon for each item and sends taps to
 * clickListener.
 */
package com.syleno.enduser.ui.screens.home.adapters

import android.content.Context
import android.view.Display
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat.getDrawable
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.recyclerview.widget.RecyclerView

import com.syleno.enduser.data.service.ServiceItem
import com.syleno.enduser.databinding.TopServiceItemBinding

import javax.inject.Inject
import kotlin.properties.Delegates

/**
 * Created bare by TopServicesPageAdapter for each bound page, with collection and clickListener
 * set right after.
 */
class TopServiceItemAdapter @Inject constructor() : RecyclerView.Adapter<TopServiceItemAdapter.Holder>(), AutoUpdatableAdapter {
    // region Properties

    internal var collection: List<ServiceItem> by Delegates.observable(emptyList<ServiceItem>()) { _, oldList, newList ->
        autoNotify(oldList, newList) { old, new -> old.title === new.title }
    }

    /**
     * Defaults to a no-op, so taps do nothing until a listener is assigned.
     */
    internal var clickListener: (ServiceItem) -> Unit = { _ -> }

    // endregion

    // region Public methods

    override fun getItemViewType(position: Int): Int = position

    /**
     * viewType is ignored because every position uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder.from(parent)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.apply {
            // Comparing with true sends both false and null to the disabled branch.
            if (collection[position].iconAlpha == true)
                iconImageView.setImageDrawable(getDrawable(iconImageView.context, collection[position].iconDrawableId))
            else {
                // If the item has no disabled drawable id, the icon is cleared rather than keeping
                // an older image.
                iconImageView.setImageDrawable(collection[position].iconDisabledDrawableId?.let { getDrawable(iconImageView.context, it) })
            }
            // The handler reads collection with the position captured at bind time.
            holder.itemView.setOnClickListener {
                clickListener.invoke(collection[position])
            }
        }
    }

    override fun getItemCount() = collection.size

    // endregion

    // region View holder

    class Holder(val binding: TopServiceItemBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun from(parent: ViewGroup): Holder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = TopServiceItemBinding.inflate(layoutInflater, parent, false)
                // support 3 columns
                val context: Context? = parent.context
                // Width comes from the default display. If the context or display is missing, it
                // falls back to 0, which makes the cell zero wide.
                val screenWidth = context?.let { ctx ->
                    DisplayManagerCompat.getInstance(ctx.applicationContext).getDisplay(Display.DEFAULT_DISPLAY)
                        ?.let { ctx.createDisplayContext(it).resources.displayMetrics.widthPixels }
                } ?: 0
                // For example, a 1080 px wide screen gives cells 360 px wide.
                binding.root.layoutParams.width = screenWidth / 3
                return Holder(binding)
            }
        }
    }

    // endregion

}
