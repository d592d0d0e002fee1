package com.syleno.enduser.ui.screens.product_services.costs.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.syleno.enduser.databinding.DialogCostsDatesRangeBinding
import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * Picks the costs list's first and last day (yyyy-MM-dd); Apply loads the list of those days. A day
 * that cannot be read, or a range that ends before it starts, shows its error instead.
 */
class CostsDatesRangeDialog : DialogFragment() {

    companion object {
        const val TAG = "CostsDatesRangeDialog"
    }

    private var binding: DialogCostsDatesRangeBinding? = null

    /** The list the dialog was opened from, on the same fragment manager. */
    private val listFragment get() = parentFragmentManager.fragments.filterIsInstance<CostsListFragment>().firstOrNull()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogCostsDatesRangeBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        listFragment?.viewModel?.let {
            binding.etStartDate.setText(it.startDate.toString())
            binding.etEndDate.setText(it.endDate.toString())
        }
        binding.btnApply.setOnClickListener {
            val start = day(binding.etStartDate.text.toString())
            val end = day(binding.etEndDate.text.toString())
            when {
                start == null -> binding.etStartDate.error = getString(com.syleno.fleet.R.string.costs_date_error)
                end == null || end.isBefore(start) -> binding.etEndDate.error = getString(com.syleno.fleet.R.string.costs_date_error)
                else -> {
                    listFragment?.viewModel?.let {
                        it.startDate = start
                        it.endDate = end
                        it.restartLoading()
                    }
                    dismiss()
                }
            }
        }
    }

    private fun day(text: String): LocalDate? = try {
        LocalDate.parse(text.trim())
    } catch (e: DateTimeParseException) {
        null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
