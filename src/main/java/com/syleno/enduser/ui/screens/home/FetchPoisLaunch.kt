/*
 * Suspending extension that fetches points of interest through the geo repository on
 * Dispatchers.IO, optionally showing the progress dialog around the call, and emits a non-null
 * result to the shared POI stream.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.network.ApiCallHelper
import com.syleno.enduser.repository.GeoRepositoryImpl
import kotlinx.coroutines.Dispatchers

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun HomeViewModel.fetchPoisLaunch(showProgress: Boolean) {
    if (showProgress)
        showProgressDialog()
    val repository = (geoRepository as GeoRepositoryImpl)
    val response = ApiCallHelper.execute(Dispatchers.IO) { repository.fetchPois() }
    if (showProgress)
        hideProgressDialog()
    // A null response leaves "get_pois" in mandatoryBGReq; only a non-null result removes it,
    // before emitting.
    response?.let { listResponse ->
        mandatoryBGReq.remove("get_pois")
        DataHelper.instance.poiStream.emit(listResponse)
    }
}
