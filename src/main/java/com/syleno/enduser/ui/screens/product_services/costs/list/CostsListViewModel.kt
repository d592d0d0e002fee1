package com.syleno.enduser.ui.screens.product_services.costs.list

import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.requests.costs.FuelCostsReq
import com.syleno.enduser.repository.CostsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.time.LocalDate
import javax.inject.Inject

/** One load of the list: started, its costs, or its failure; [refresh] for a reload after a change. */
data class CostsPage(val refresh: Boolean, val costs: List<Cost>? = null, val code: Int? = null, val message: String? = null) {
    val isLoading get() = costs == null && message == null
}

/** The fuel costs of the chosen days (the last 30 by default) and filter. */
@HiltViewModel
class CostsListViewModel @Inject constructor(
    private val costsRepository: CostsRepository
) : BaseViewModel() {

    var selectedOption = CostFilterOption.All
    var startDate: LocalDate = LocalDate.now().minusDays(30)
    var endDate: LocalDate = LocalDate.now()

    val page = MutableStateFlow<CostsPage?>(null)
    private var loading: Job? = null

    init {
        load(refresh = false)
    }

    /** Loads the list again with the days and filter chosen. */
    fun restartLoading(): Job? = load(refresh = true)

    private fun load(refresh: Boolean): Job? {
        loading?.cancel()
        loading = viewModelScope.launch {
            page.value = CostsPage(refresh)
            page.value = try {
                CostsPage(refresh, costsRepository.getFuelCosts(
                    FuelCostsReq(startDate.toString(), endDate.toString(), selectedOption.validated)
                ).map(Cost::from))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                CostsPage(refresh, code = -1, message = e.message ?: e.toString())
            }
        }
        return loading
    }
}
