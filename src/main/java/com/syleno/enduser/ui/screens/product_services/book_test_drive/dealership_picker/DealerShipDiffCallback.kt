/*
 * Compares list items for a diff: items are the same when both are DealerShipRes with equal oemId,
 * and their contents match when dealershipName is equal.
 */
package com.syleno.enduser.ui.screens.product_services.book_test_drive.dealership_picker

import android.os.Parcelable
import com.syleno.enduser.network.apimodel.oem.DealerShipRes
import com.syleno.enduser.ui.base.adapter.recycler_view.NavigationSafeDiffCallback

class DealerShipDiffCallback : NavigationSafeDiffCallback<Any>(), Parcelable {
    override fun itemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem is DealerShipRes && newItem is DealerShipRes && oldItem.oemId == newItem.oemId
    }

    override fun contentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem is DealerShipRes && newItem is DealerShipRes && oldItem.dealershipName == newItem.dealershipName
    }

    override fun changePayload(oldItem: Any, newItem: Any): Any? {
        // Items of any other type never match, and no payload is given, so every change triggers a
        // full rebind.
        return null
    }
}
