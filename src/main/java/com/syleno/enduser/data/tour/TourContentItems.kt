/*
 * Parcelable list of tour screens, each with a url, a text and an integer text position that
 * defaults to 1.
 */
package com.syleno.enduser.data.tour

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TourContentItems(
    val screenList: List<TourScreen>,
) : Parcelable {
    @Parcelize
    data class TourScreen(
        var url: String = "",
        var text: String = "",
        var textPosition: Int = 1,
    ) : Parcelable
}
