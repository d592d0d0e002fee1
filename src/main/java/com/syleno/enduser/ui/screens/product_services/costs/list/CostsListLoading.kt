package com.syleno.enduser.ui.screens.product_services.costs.list

import androidx.core.view.isVisible
import com.syleno.enduser.ui.base.BaseFragment
import com.syleno.fleet.R
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull

// The costs list's loading steps, as CostsListFragment calls them.

/**
 * Shows the list's loads of the kind [refresh] while the fragment lives: [onStart] as one starts (true:
 * the first page), the costs or the empty state and [onFinish] as it ends, and [onError] when it fails.
 */
suspend fun CostsListFragment.partialLoadCosts(
    refresh: Boolean = false,
    onStart: (Boolean) -> Unit = {},
    onFinish: () -> Unit = {},
    onError: (Int, String?) -> Unit = { _, _ -> }
) {
    viewModel.page.filterNotNull().filter { it.refresh == refresh }.collect { page ->
        val view = view ?: return@collect
        when {
            page.isLoading -> onStart(true)
            page.costs != null -> {
                costsListAdapter.items = page.costs
                binding.txtEmpty.isVisible = page.costs.isEmpty()
                binding.btnDateRange.text = view.resources.getString(R.string.costs_date_range, viewModel.startDate, viewModel.endDate)
                onFinish()
            }
            else -> {
                onFinish()
                onError(page.code ?: -1, page.message)
            }
        }
    }
}

/** The list shows no rows waiting to load once a load ends. */
@Suppress("UNUSED_PARAMETER")
fun CostsListFragment.updateLoadingItems(isLoading: Boolean) {
    binding.layoutSwipeRefresh.isRefreshing = false
}

/** Shows a failed load's [message] ([code] when it has none). */
fun CostsListFragment.show(code: Int, message: String?) = showErrorMsg(message ?: code.toString())

/** The screen's progress dialog, shown for [owner]. */
@Suppress("UNUSED_PARAMETER")
fun BaseFragment.showProgressDialog(owner: Any?) = showProgress(false)

fun BaseFragment.hideProgressDialog() = hideProgress()

/**
 * Applies what the details screen changed: a deleted cost, or one that no longer matches the filter,
 * leaves the list; another shows its new state.
 */
suspend fun CostsListFragment.deleteCost(request: CostDeleteRequest?) {
    val page = viewModel.page.value ?: return
    val costs = page.costs ?: return
    val cost = costs.getOrNull(request?.position ?: return) ?: return
    val status = request.status ?: return
    val matches = status != Cost.DELETED && (viewModel.selectedOption.validated == 2 || viewModel.selectedOption.validated == status)
    viewModel.page.value = page.copy(costs = if (matches) costs.map { if (it === cost) it.copy(status = status) else it } else costs - cost)
}
