/*
 * Lists vehicle action states as rows that pair an icon with a label. Assigning collection calls
 * autoNotify with a comparator that matches states by icon. onBindViewHolder turns each state's
 * icon key into a label and drawable pair, and Holder.from inflates the item_tag_actions row that
 * the binding writes into. Each position gets its own view type, so a row is never shared between
 * positions.
 */
package com.syleno.enduser.ui.screens.home.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.databinding.ItemTagActionsBinding
import com.syleno.enduser.definition.ActionTextResolver
import com.syleno.enduser.network.apimodel.VehicleDetailsFetch
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.s3
import javax.inject.Inject
import kotlin.properties.Delegates

class TagActionAdapter @Inject constructor() : RecyclerView.Adapter<TagActionAdapter.Holder>() {

    /**
     * Each assignment passes the previous and new lists to autoNotify. Two states count as the
     * same when their icon strings are equal, whatever their descriptions.
     */
    internal var collection: List<VehicleDetailsFetch.Actions.ActionInputState> by Delegates.observable(emptyList()) { _, old, new ->
        autoNotify(old, new) { o, n -> o.icon == n.icon }
    }

    /**
     * Extension on any adapter that hands this adapter, both lists and the comparator to s3.a.
     */
    fun <T> RecyclerView.Adapter<*>.autoNotify(old: List<T>, new: List<T>, compare: (T, T) -> Boolean) {
        s3.a(this, old, new, compare)
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView reuses a holder
     * only for the position it was created for; onCreateViewHolder ignores the value.
     */
    override fun getItemViewType(position: Int): Int = position
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder.from(parent)
    override fun getItemCount(): Int = collection.size
    override fun onBindViewHolder(holder: Holder, position: Int) {

        // Reads the delegated property once, so the whole bind works on one list.
        val collection = collection

        holder.binding.apply {
            val context = root.context
            val item = collection[position]
            val item1 = run {
                val iconId = item.icon
                val descriptionId = item.description
                // Maps the icon key to a label and a drawable: for example "horn" gives the horn
                // string and R.drawable.horn. The two door keys build their label from the
                // description through ActionTextResolver instead of a fixed string. Any unknown
                // key gives Pair(null, null).
                val second = when (iconId) {
                    "idle" -> Pair(context.getString(R.string.Idle), R.drawable.idle)
                    "reversing" -> Pair(context.getString(R.string.reversing), R.drawable.reversing)
                    "pto-deactive" -> Pair(
                        context.getString(R.string.pto_deactive),
                        R.drawable.pto_deactive
                    )
                    "pto-active" -> Pair(
                        context.getString(R.string.pto_active),
                        R.drawable.pto_active
                    )
                    "gearChange" -> Pair(context.getString(R.string.gearChange), R.drawable.gear_change)
                    "seatBelt" -> Pair(context.getString(R.string.seatBelt), R.drawable.seat_belt)
                    "diagnosticError" -> Pair(context.getString(R.string.diagnosticError), R.drawable.diagnostic_error)
                    "driverId" -> Pair(context.getString(R.string.driverId), R.drawable.driver_id)
                    "privacyStart" -> Pair(context.getString(R.string.privacyStart), R.drawable.privacy_start)
                    "overRpm" -> Pair(context.getString(R.string.overRpm), R.drawable.over_rpm)
                    "motion" -> Pair(context.getString(R.string.motion), R.drawable.motion)
                    "hazard" -> Pair(context.getString(R.string.hazard), R.drawable.hazard)
                    "corner" -> Pair(context.getString(R.string.corner), R.drawable.corner)
                    "leftIndicator" -> Pair(context.getString(R.string.leftIndicator), R.drawable.leftindicator)
                    "rightIndicator" -> Pair(context.getString(R.string.rightIndicator), R.drawable.right_indicator)
                    "lights" -> Pair(context.getString(R.string.lights), R.drawable.lights)
                    "horn" -> Pair(context.getString(R.string.horn), R.drawable.horn)
                    "handbrake" -> Pair(context.getString(R.string.handbrake), R.drawable.handbrake)
                    "privacyEnd" -> Pair(context.getString(R.string.privacyEnd), R.drawable.privacy_end)
                    "roaming" -> Pair(context.getString(R.string.roaming), R.drawable.roaming)
                    "power" -> Pair(context.getString(R.string.power), R.drawable.power)
                    "doorOpen" -> Pair(
                        ActionTextResolver.getDescriptionText(
                            context,
                            descriptionId
                        ), R.drawable.door_open
                    )
                    "door_open_generic" -> Pair(
                        ActionTextResolver.getDescriptionText(
                            context,
                            descriptionId
                        ), R.drawable.door_open_generic
                    )

                    else -> Pair(null, null)
                }
                second
            }
            // Each half is applied only when it is not null, so an unknown icon key leaves the
            // row's icon and text as they were.
            item1.second?.let {
                ivIcon.setImageResource(it)
            }
            item1.first?.let {
                tvDescription.text = it
            }
        }
    }

    class Holder(val binding: ItemTagActionsBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            /**
             * Inflates with attachToRoot set to false because RecyclerView attaches the row
             * itself, then wraps the view in the generated binding.
             */
            fun from(parent: ViewGroup): Holder {
                return Holder(
                    ItemTagActionsBinding.bind(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_tag_actions,
                            parent,
                            false
                        )
                    )
                )
            }
        }
    }
}
