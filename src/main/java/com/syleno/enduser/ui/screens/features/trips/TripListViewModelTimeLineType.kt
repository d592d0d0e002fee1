/*
 * Captures the generic type of a nullable list of nullable trip models, for Gson deserialization.
 */
package com.syleno.enduser.ui.screens.features.trips

import com.syleno.enduser.network.apimodel.VehicleTripModel
import com.google.gson.reflect.TypeToken

internal class TripListViewModelTimeLineType : TypeToken<List<VehicleTripModel?>?>()
