/*
 * Describes a value-added feature the user lacks, for display: an icon, short text, long-text
 * resource ids, whether a call button shows, a button label and a tracking event name. getByType
 * picks a feature subtype and builds a filled instance, leaving unset fields at the constructor
 * defaults. It returns null for a null or unmatched type, and for Protector unless its controller
 * asks for the marketing screen.
 */
package com.syleno.enduser.data.service

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import ct.utils.strings.StringRef

data class UnavailableService(
    val serviceID: VasFeature,
    @DrawableRes val iconDrawableId: Int,
    val shortDescription: String = "",
    @StringRes val longDescription: Int = R.string.empty,
    @StringRes val extraLongDescription: Int = R.string.empty,
    val showCallUsButton: Boolean = true,
    val buttonLabel: StringRef = R3.b(R.string.call_us_now, null),
    val trackingEventName: String,
) {
    companion object {
        /**
         * Branches test subtypes in order with `is`. A null type matches none and falls to else.
         */
        fun getByType(context: Context, type: VasFeature?): UnavailableService? {
            return when {
                // shortDescription is resolved to text here through context, while longDescription
                // stays a resource id. Tires alone turns off the call button.
                type is VasFeature.Tires -> UnavailableService(
                    serviceID = type,
                    iconDrawableId = R.drawable.ic_icon_tyres,
                    shortDescription = context.getString(R.string.get_an_exclusive),
                    longDescription = R.string.tyres_let_us_find,
                    showCallUsButton = false,
                    buttonLabel = R3.b(R.string.get_my_quote, null),
                    trackingEventName = "Tyres",
                )
                type is VasFeature.StartPrevent -> UnavailableService(
                    serviceID = type,
                    iconDrawableId = R.drawable.ic_startprevent,
                    shortDescription = context.getString(R.string.not_included_start_prevent),
                    longDescription = R.string.start_prevent_make_sure,
                    trackingEventName = "showStartPreventUnavailable",
                )
                // The label argument is the name taken from a fresh VasFeature.Carwatch(), not
                // from type.
                type is VasFeature.Carwatch -> {
                    UnavailableService(
                        serviceID = type,
                        iconDrawableId = R.drawable.ic_carwatch_mrk,
                        buttonLabel = R3.b(R.string.un_serv_call_me_for, null)
                            .withArgs(VasFeature.Carwatch().UITextRepresentation.getString(context.resources)),
                        trackingEventName = "showCarwatchUnavailable",
                    )
                }
                type is VasFeature.Protector -> {
                    // featureController may be null. The safe call then gives a null mrkScreen,
                    // which fails the == 1 test and yields null.
                    val protectorControllerRes = type.featureController
                    val mrkScreenVasFeature = protectorControllerRes?.mrkScreen
                    // Only shown when the controller asks for the marketing screen
                    if (mrkScreenVasFeature == 1) {
                        UnavailableService(
                            serviceID = type,
                            iconDrawableId = R.drawable.ic_protector_mrk,
                            buttonLabel = R3.b(R.string.global_call_me, null),
                            trackingEventName = "showProtectorUnavailable",
                        )
                    } else {
                        null
                    }
                }
                type is VasFeature.LiveVision -> {
                    // LiveVision takes its icon from the feature's enabledDrawable, not a fixed
                    // drawable.
                    val imgRes = type.enabledDrawable
                    UnavailableService(
                        serviceID = type,
                        iconDrawableId = imgRes,
                        trackingEventName = "showVisionUnavailable",
                    )
                }
                else -> {
                    // Any other subtype has no unavailable screen, so callers must handle null.
                    null
                }
            }
        }
    }
}
