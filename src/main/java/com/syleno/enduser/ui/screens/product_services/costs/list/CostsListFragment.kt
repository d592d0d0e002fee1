/*
 * Shows a filterable list of costs with a date-range dialog, pull-to-refresh and paged loading,
 * and deletes a cost when the details screen sends back a request. onCreated wires the spinner and
 * list adapters and then starts two view-lifecycle coroutines on partialLoadCosts: one for normal
 * paging and one with refresh = true. Picking a filter in the spinner, which the toolbar filter
 * item also opens, stores the option in the view model and restarts loading. Tapping a row opens
 * the details screen.
 */
package com.syleno.enduser.ui.screens.product_services.costs.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentCostsListBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.screens.product_services.costs.details.CostDetailsFragment
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.B6
import com.google.android.gms.internal.mlkit_vision_barcode.C5
import com.google.android.gms.internal.mlkit_vision_barcode.h6
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment2::class)
class CostsListFragment : Hilt_CostsListFragment<FragmentCostsListBinding>(), MenuProvider,
    AdapterView.OnItemSelectedListener {

    override val viewModel: CostsListViewModel by viewModels()

    lateinit var costsFilterAdapter: CostFilterAdapter<CostFilterOption>
    lateinit var costsListAdapter: CostsListAdapter

    override fun inflateLayout(inflater: LayoutInflater, root: ViewGroup?): ViewBinding {
        return FragmentCostsListBinding.inflate(inflater)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Tying the provider to the view lifecycle at RESUMED shows the menu only while the
        // fragment is resumed and removes it when the view is destroyed.
        requireActivity().addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)

        initToolbar(R3.b(R.string.global_costs, null), binding.toolbarLayout.toolbar)

        costsFilterAdapter = CostFilterAdapter(
            requireContext(),
            CostFilterOption.entries
        )

        binding.spinnerFilterOptions.adapter = costsFilterAdapter
        binding.spinnerFilterOptions.onItemSelectedListener = this

        costsListAdapter = CostsListAdapter(::costsClickListener)
        // With no item animator, rows change in place without animations.
        binding.costsList.itemAnimator = null
        binding.costsList.adapter = costsListAdapter

        binding.btnDateRange.setOnClickListener {
            CostsDatesRangeDialog().show(parentFragmentManager, CostsDatesRangeDialog.TAG)
        }

        binding.layoutSwipeRefresh.setOnRefreshListener {
            // The swipe indicator is cleared at once rather than when loading ends.
            binding.layoutSwipeRefresh.isRefreshing = false
            // restartLoading may return null, and then no load starts; otherwise the returned job
            // is started here.
            viewModel.restartLoading()?.start()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The progress dialog appears only for the first page; later pages just clear the
            // loading rows when they finish.
            partialLoadCosts(onStart = { isFirstPage ->
                if (isFirstPage) {
                    showProgressDialog(this@CostsListFragment.id)
                }
            }, onFinish = {
                hideProgressDialog()
                updateLoadingItems(false)
            }, onError = { code, message ->
                show(code = code, message = message)
            })
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The refresh collector has no onStart, so refreshes never show the progress dialog.
            partialLoadCosts(refresh = true,
                onFinish = {
                updateLoadingItems(false)
            }, onError = { code, message ->
                show(code = code, message = message)
            })
        }

        h6.a(this, "cost_details_result") { _, result ->
            val request = result.getSerializable(
                CostDetailsFragment.FRAG_RESULT_VALUE,
                CostDeleteRequest::class.java
            )

            // This uses the fragment's own scope rather than the view's, so a deletion can keep
            // running after the view is destroyed, until the fragment itself is destroyed.
            lifecycleScope.launch {
                deleteCost(request)
            }
        }
    }

    private fun costsClickListener(
        adapter: RecyclerView.Adapter<*>,
        position: Int,
        cost: Cost,
        action: CostClickAction
    ) {
        // The action argument is ignored, so every click opens details the same way, passing the
        // cost id and the row position.
        B6.a(this).navigate(R.id.action_costsListFragment_to_costDetailsFragment, C5.a("cost_id" to cost.id, "position" to position))
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_costs, menu)
    }

    override fun onPrepareMenu(menu: Menu) {}

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_filter) {
            binding.spinnerFilterOptions.performClick()
        }
        // Returning true for every item marks all menu selections as handled, including ones other
        // than the filter item.
        return true
    }

    override fun onMenuClosed(menu: Menu) {}

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position maps straight onto CostFilterOption.entries, which is the same ordered list
        // given to the adapter.
        val option = CostFilterOption.entries[position]

        // The guard stops a reload when the spinner reports the option that is already active,
        // such as the first selection callback.
        if (viewModel.selectedOption != option) {
            viewModel.selectedOption = option

            viewModel.restartLoading()?.start()
        }

        // The adapter's highlight is refreshed on every callback, even when the option did not
        // change.
        costsFilterAdapter.selectedOption = option
        costsFilterAdapter.notifyDataSetChanged()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
