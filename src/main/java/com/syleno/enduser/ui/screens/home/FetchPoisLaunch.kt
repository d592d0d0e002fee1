package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.network.ApiCallHelper
import com.syleno.enduser.repository.GeoPoisErrorCoroutine
import com.syleno.enduser.repository.GeoPoisFetchCoroutine
import com.syleno.enduser.repository.GeoRepositoryImpl
import kotlinx.coroutines.Dispatchers

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun HomeViewModel.fetchPoisLaunch(showProgress: Boolean) {
    if (showProgress)
        showProgressDialog()
    val repository = (geoRepository as GeoRepositoryImpl)
    val response = ApiCallHelper.c(
        Dispatchers.b,
        repository.apiService,
        "pois",
        "get_pois",
        GeoPoisFetchCoroutine(repository, null),
        GeoPoisErrorCoroutine(repository, null)
    )
    if (showProgress)
        hideProgressDialog()
    response?.let { listResponse ->
        mandatoryBGReq.remove("get_pois")
        DataHelper.getInstance().poiStream.emit(listResponse)
    }
}
