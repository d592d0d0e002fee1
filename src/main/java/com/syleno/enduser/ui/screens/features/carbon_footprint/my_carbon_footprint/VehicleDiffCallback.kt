/*
 * Decides, for a list differ, when two picker entries are the same vehicle and when a shown row is
 * unchanged; any item that is not a VehiclePickerItem never matches.
 */
package com.syleno.enduser.ui.screens.features.carbon_footprint.my_carbon_footprint

import android.os.Parcelable

import com.syleno.enduser.ui.base.adapter.recycler_view.NavigationSafeDiffCallback
import com.syleno.enduser.ui.screens.pickers.vehicle_picker.VehiclePickerItem

class VehicleDiffCallback : NavigationSafeDiffCallback<Any>(), Parcelable {
    override fun contentsTheSame(oldItem: Any, newItem: Any): Boolean {
        // Only the registration and hasEsg flag are compared, so a change to any other fleet field
        // leaves the row as it is.
        return if (oldItem is VehiclePickerItem && newItem is VehiclePickerItem) {
            oldItem.fleet.registration == newItem.fleet.registration && oldItem.fleet.hasEsg == newItem.fleet.hasEsg
        } else {
            false
        }
    }

    override fun itemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (oldItem is VehiclePickerItem && newItem is VehiclePickerItem) {
            // Identity is the fleet id: same id with a new registration gives same item but
            // changed contents, so the row is rebound in place.
            oldItem.fleet.id == newItem.fleet.id
        } else {
            false
        }
    }

    override fun changePayload(oldItem: Any, newItem: Any): Any? {
        // No payload, so a changed row is rebound in full.
        return null
    }
}
