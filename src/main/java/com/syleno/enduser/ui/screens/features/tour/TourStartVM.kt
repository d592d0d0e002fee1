/*
 * Parcelable data for a tour start screen: the tour type plus nullable drawable and string
 * resource ids. @Parcelize generates the Parcel read and write code.
 */
package com.syleno.enduser.ui.screens.features.tour

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syleno.enduser.definition.tour.TourType
import kotlinx.parcelize.Parcelize

@Parcelize
data class TourStartVM(
  val tourType: TourType,
  @DrawableRes val icon: Int?,
  @StringRes val iconText: Int?,
  @StringRes val firstTitle: Int?,
  @StringRes val firstMessage: Int?,
  @StringRes val secondTitle: Int?,
  @StringRes val secondMessage: Int?
): Parcelable
