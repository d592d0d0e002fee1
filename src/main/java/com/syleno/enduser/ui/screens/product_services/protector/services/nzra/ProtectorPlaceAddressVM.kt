/*
 * Pairs a Places autocomplete prediction with a search text as one Parcelable value, so both can
 * travel together in a Bundle.
 */
package com.syleno.enduser.ui.screens.product_services.protector.services.nzra

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.android.libraries.places.api.model.AutocompletePrediction
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ProtectorPlaceAddressVM(
  val prediction: AutocompletePrediction,
  val searchText: String
) : Parcelable
