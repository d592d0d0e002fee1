/*
 * Binds a full-height state card row: its layout binding is built on the passed holder, optional
 * styling recolours both message texts, and the caller's error-views function decides what shows.
 * The nested styling type crosses parcels as four values in fixed order.
 */
package com.syleno.enduser.ui.base.adapter.recycler_view.state

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.GenericStateCardBinding
import com.syleno.enduser.network.base.NetworkState
import com.syleno.fleet.R

/**
 * The row of a [GenericStateCard] that fills the list: its message, coloured as [styling] says, is
 * set by the adapter's error-views function; a tap asks the list to reload.
 */
@Keep
class GenericStateCardFullHeightViewHolder(itemView: View, private val styling: GenericStateCardStyling?) : RecyclerView.ViewHolder(itemView) {

    /** Hands the card's empty and error views, and its network state if it has one, to [errorViews]. */
    fun bindGenericState(
        holder: RecyclerView.ViewHolder,
        item: GenericStateCard,
        clickListener: (Int, Any, Enum<*>) -> Unit,
        errorViews: (GenericStateCardErrorViews, GenericStateCardErrorViews, NetworkState?, Boolean) -> Unit
    ) {
        // The binding uses the holder argument's view, while itemView only supplies the context
        // for colour lookup.
        val binding = GenericStateCardBinding.bind(holder.itemView)
        // Null styling leaves the layout's own text colours; only textColor is read here.
        styling?.let {
            val color = ContextCompat.getColor(itemView.context, it.textColor)
            binding.genericStateEmptyText.setTextColor(color)
            binding.genericStateErrorText.setTextColor(color)
        }
        // Empty views go first and error views second; data that is not a NetworkState becomes
        // null, and this holder always passes false.
        errorViews(
            GenericStateCardErrorViews(binding.genericStateEmptyIcon, binding.genericStateEmptyText),
            GenericStateCardErrorViews(binding.genericStateErrorIcon, binding.genericStateErrorText),
            item.data as? NetworkState,
            false
        )
        // Position is read at tap time, so it follows later moves, and it can be NO_POSITION (-1)
        // once the row has left the adapter.
        holder.itemView.setOnClickListener { clickListener(holder.bindingAdapterPosition, item, GenericCardStateClickAction.Reload) }
    }

    /**
     * The three colour fields hold resource ids, which become colours only when bound.
     */
    @Keep
    class GenericStateCardStyling(
        val loadingSize: Float = 150f,
        val maincolor: Int = R.color.syleno_orange,
        val btnTextColor: Int = R.color.white,
        val textColor: Int = R.color.black
    ) : Parcelable {

        /**
         * Reads a float then three ints, the order writeToParcel writes; if the two sides differ,
         * every value shifts.
         */
        constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        ) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeFloat(loadingSize)
            dest.writeInt(maincolor)
            dest.writeInt(btnTextColor)
            dest.writeInt(textColor)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GenericStateCardStyling> {
            override fun createFromParcel(parcel: Parcel): GenericStateCardStyling {
                return GenericStateCardStyling(parcel)
            }

            override fun newArray(size: Int): Array<GenericStateCardStyling?> {
                return arrayOfNulls(size)
            }
        }
    }
}
