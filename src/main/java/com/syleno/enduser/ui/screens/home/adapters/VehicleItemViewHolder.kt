/*
 * Binds one vehicle search result row: it fills the description and the registration or name text,
 * sets the state icon and its tint, and bolds the first case-insensitive match of the searched
 * text. bind sets plain text first, then calls decorateBoldWithSpannable, which asks
 * getMatchedPositionFrom for the span bounds and replaces the text only when there is a match. The
 * row also gets a click listener that drops repeat clicks and reports CARD.
 */
package com.syleno.enduser.ui.screens.home.adapters

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.asset.Asset
import com.syleno.enduser.databinding.ItemHomeVehicleSearchBinding
import com.syleno.enduser.ui.base.adapter.recycler_view.BaseRecyclerViewHolder
import com.google.android.gms.internal.mlkit_vision_common.H3

import java.util.Locale

class VehicleItemViewHolder(
    itemView: ItemHomeVehicleSearchBinding,
    val adapter: HomeVehicleSearchAdapter
) : BaseRecyclerViewHolder<HomeVehicleSearchViewItem.Fleet, HomeVehicleSearchAdapter.VehicleItemClick>(itemView = itemView) {

    /**
     * The TextView's existing text is replaced by a styled copy only when the term is found.
     * Otherwise the plain text that bind already set stays as it is.
     */
    private fun decorateBoldWithSpannable(
        textToFormat: String,
        textView: TextView,
        textToBold: String?
    ) {
        // A null or empty term leaves the text unstyled. An empty term would otherwise match at
        // index 0 with zero length.
        if(textToBold.isNullOrEmpty()) return
        getMatchedPositionFrom(textToFormat, textToBold)?.let {
            val spannableString = SpannableString(textToFormat)
            val textAppearance =
                TextAppearanceSpan(
                    null, Typeface.BOLD, -1,
                    ColorStateList(arrayOf(IntArray(0)), intArrayOf(Color.BLACK)), null
                )
            spannableString.setSpan(textAppearance, it.first, it.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        }
    }

    /**
     * Both strings are lowercased, so the match ignores case, and only the first occurrence
     * counts. For example, "AB12 CDE" searched with "cd" becomes "ab12 cde", which gives the pair
     * (5, 7).
     */
    private fun getMatchedPositionFrom(textToFormat: String, textToBold: String): Pair<Int, Int>? {
        val lowerCaseSearchedText = textToBold.lowercase(Locale.ROOT)
        val token = textToFormat.lowercase(Locale.ROOT)
        val indexOfSearchedText = token.indexOf(lowerCaseSearchedText, 0, false)
        val endIndexOfSearchedText =
            indexOfSearchedText + textToBold.length

        // Returning null on -1 makes the caller skip styling.
        if (indexOfSearchedText != -1) {
            return Pair(indexOfSearchedText, endIndexOfSearchedText)
        }
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        position: Int,
        item: HomeVehicleSearchViewItem.Fleet,
        clickListener: (Int, HomeVehicleSearchViewItem.Fleet, vehicleClick: HomeVehicleSearchAdapter.VehicleItemClick) -> Unit,
        payloads: List<Any>,
        viewPool: RecyclerView.RecycledViewPool?
    ) {
        with(binding as ItemHomeVehicleSearchBinding) {
            val data = item.data
            // Any value other than true, including null, takes the else branch. The two branches
            // pass ivImage to two different H3 calls.
            when(data.is_private) {
                true -> H3.f(ivImage, null)
                else -> {
                    H3.c(ivImage, null)
                }
            }


            // Null or blank parts are left out of the joined description.
            val vehicleDescription = listOf(data.clientVehicleDescription, data.vehicleDescription)
                .filterNot { it.isNullOrBlank() }
                .joinToString(", ")

            txtDescription.text =  vehicleDescription

            // This is non-null only when vehicleDescription has at least one part, so bolding is
            // skipped for an empty description.
            val displayedClientVehDescription = when {
                data.clientVehicleDescription.isNullOrBlank().not() -> vehicleDescription
                data.vehicleDescription.isNullOrBlank().not() -> vehicleDescription
                else -> null
            }

            val iconId = data.stateIcon

            ivState.setImageResource(iconId)
            // Color.parseColor throws IllegalArgumentException when the state color string cannot
            // be parsed.
            val color = Color.parseColor(data.getStateColor(itemView.context))
            ivState.imageTintList = ColorStateList.valueOf(color)

            // FleetList shows registration and Asset shows vehicle_name. For any other type,
            // txtRegistration is not set here.
            if (data is FleetList) {
                txtRegistration.text = data.registration
                data.registration?.let{
                    decorateBoldWithSpannable(it, txtRegistration, item.searchedText)
                }

            } else if (data is Asset) {
                txtRegistration.text = data.vehicle_name
                data.vehicle_name?.let{
                    decorateBoldWithSpannable(it, txtRegistration, item.searchedText)
                }
            }

            displayedClientVehDescription?.let {
                decorateBoldWithSpannable(it, txtDescription, item.searchedText)
            }

            rowItemWrapper
                .setOnClickListener(object : View.OnClickListener {
                    // Each bind installs a new listener, so this timer starts again from 0 every
                    // time the row is rebound.
                    private var lastClickTime: Long = 0

                    override fun onClick(v: View) {

                        // Ignore clicks arriving within CLICK_DELAY of the last handled one
                        if (SystemClock.elapsedRealtime() - lastClickTime < VehicleItemViewHolder.CLICK_DELAY) {
                            return
                        }
                        clickListener.invoke(position, item, HomeVehicleSearchAdapter.VehicleItemClick.CARD)
                        // The time is recorded only after a click is handled. With a handled click
                        // at 1000 ms, a click at 1300 ms is ignored and one at 1600 ms is handled.
                        lastClickTime = SystemClock.elapsedRealtime()

                    }
                })
        }
    }

    companion object {
        /**
         * Length of the window, in milliseconds, during which repeat clicks are ignored.
         */
        private const val CLICK_DELAY = 500L
    }
}
