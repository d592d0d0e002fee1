/*
 * Renders a features load result in the home services panel, wrapping each view update in
 * animateBS. Loading sets apiState's loading state, and an error sets its error state with a retry
 * action. Success sets content, then fills the top-services and services lists in turn. For each
 * list, its spacer, header or container views go to H3.f or H3.c depending on whether the list is
 * empty. The adapter then gets either the list with an alignment callback or an empty list.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.repository.definitions.ErrorState
import com.syleno.enduser.repository.definitions.FeaturesLoading
import com.syleno.enduser.repository.definitions.FeaturesResult
import com.syleno.enduser.repository.definitions.FeaturesSuccess
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.Services
import com.google.android.gms.internal.mlkit_vision_barcode.C7
import com.google.android.gms.internal.mlkit_vision_common.H3

internal fun HomeFragment.handleFeaturesResult(it: FeaturesResult) {
    if (it is FeaturesLoading) {
        animateBS {
            showTopServicesLoading()
        }
    } else {
        if (it is ErrorState) {
            animateBS {
                showErrorState(it)
            }
        } else if (it is FeaturesSuccess) {
            animateBS {
                hideTopServicesLoading()
            }
            animateBS {
                updateTopServices(it)
            }
            animateBS {
                updateServices(it)
            }
        }
    }
}
private fun HomeFragment.showTopServicesLoading() {
    binding.homeServices.apiState.showLoading()
}
private fun HomeFragment.showErrorState(it: FeaturesResult) {
    // The cast holds because only the ErrorState branch calls this; the retry action invokes the
    // retry callback carried by that result.
    binding.homeServices.apiState.showError(C7.a((it as ErrorState).error).a()) { it.retry.invoke() }
}
private fun HomeFragment.hideTopServicesLoading() {
    binding.homeServices.apiState.showContent()
}
private fun HomeFragment.updateTopServices(it: FeaturesResult) {
    val binding = this.binding

    // The container needs both lists non-empty. With top services present but services empty, the
    // container goes to H3.c while the spacer below still goes to H3.f.
    if (((it as FeaturesSuccess).data as Services?)?.services?.isNotEmpty() == true
            && ((it.data as Services?)?.topServices?.isNotEmpty() == true)) {
        H3.f(binding.homeServices.topServicesContainer, null)
    } else {
        H3.c(binding.homeServices.topServicesContainer, null)
    }
    if ((it.data as Services?)?.topServices?.isNotEmpty() == true) {
        H3.f(binding.homeServices.topServicesSpacer, null)
    } else {
        H3.c(binding.homeServices.topServicesSpacer, null)
    }
    if ((it.data as Services?)?.topServices?.isNotEmpty() == true) {
        // The guard already proved topServices is non-null and non-empty, which the !! rely on;
        // alignment is handed to setList as its callback.
        topServicesRvAdapter.setList(((it.data as Services?)!!.topServices!!)) { _, _ ->
            aligningRvTopServices()
        }
    } else {
        // With nothing to show, the adapter is cleared, both edge blur views go to H3.c and no
        // alignment runs.
        topServicesRvAdapter.setList(emptyList())
        H3.c(binding.homeServices.homeRvTopServiceLeftBlur, null)
        H3.c(binding.homeServices.homeRvTopServiceRightBlur, null)
    }
}
private fun HomeFragment.aligningRvTopServices() {
    val binding = this.binding

    servicesRvHandleAlign(
        binding.homeServices.homeRvTopService,
        topServicesRvAdapter,
        binding.homeServices.homeRvTopServiceLeftBlur,
        binding.homeServices.homeRvTopServiceRightBlur
    )
}
private fun HomeFragment.updateServices(it: FeaturesResult) {
    val binding = this.binding

    // Unlike the top container, the services spacer and title depend only on the services list.
    if (((it as FeaturesSuccess).data as Services?)?.services?.isNotEmpty() == true) {
        H3.f(binding.homeServices.servicesSpacer, null)
    } else {
        H3.c(binding.homeServices.servicesSpacer, null)
    }
    if ((it.data as Services?)?.services?.isNotEmpty() == true) {
        H3.f(binding.homeServices.servicesTitle, null)
    } else {
        H3.c(binding.homeServices.servicesTitle, null)
    }
    if ((it.data as Services?)?.services?.isNotEmpty() == true) {
        servicesRvAdapter.setList(((it.data as Services?)!!.services!!)) { _, _ ->
            aligningRvServices()
        }
    } else {
        servicesRvAdapter.setList(emptyList())
        H3.c(binding.homeServices.homeRvServiceLeftBlur, null)
        H3.c(binding.homeServices.homeRvServiceRightBlur, null)
    }
}
private fun HomeFragment.aligningRvServices() {
    val binding = this.binding

    servicesRvHandleAlign(
        binding.homeServices.homeRvService,
        servicesRvAdapter,
        binding.homeServices.homeRvServiceLeftBlur,
        binding.homeServices.homeRvServiceRightBlur
    )
}
