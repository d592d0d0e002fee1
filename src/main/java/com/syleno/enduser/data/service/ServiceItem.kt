/*
 * Describes one service entry, made of a title reference, an icon drawable id, a VasFeature type,
 * and an optional disabled icon, URL and alpha flag.
 */
package com.syleno.enduser.data.service

import com.syleno.enduser.data.service.vas.VasFeature
import ct.utils.strings.StringRef

data class ServiceItem(
    val title: StringRef,
    val iconDrawableId: Int,
    val serviceType: VasFeature,
    val iconDisabledDrawableId: Int? = null,
    val buyAndSellUrl: String? = "",
    val iconAlpha: Boolean? = null,
)
