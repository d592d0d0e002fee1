/*
 * Hosts a searchable list of dealership models that shares its BookTestDriveViewModel with the
 * host activity. Typed text goes to filterDealershipModels, and each list the view model publishes
 * is handed to the injected adapter. Tapping an item with the Select action records it through
 * setData, and the select button is enabled only while selectedDealershipModel is non-null. The
 * select button calls onConfirm and the back key calls onDismiss. The text watcher is attached in
 * onCreateView and detached in onDestroyView.
 */
package com.syleno.enduser.ui.screens.product_services.book_test_drive.dealership_model_picker

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentDealershipModelPickerBinding
import com.syleno.enduser.ui.base.BaseBindingFragment
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.screens.product_services.book_test_drive.BookTestDriveViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseBindingFragment::class)
class DealershipModelPickerFragment : Hilt_DealershipModelPickerFragment<FragmentDealershipModelPickerBinding>() {

    @Inject
    lateinit var dealershipModelListAdapter: DealershipModelListAdapter

    /**
     * activityViewModels scopes the view model to the activity, so other fragments of the same
     * activity see the same filter and selection.
     */
    private val pickerViewModel: BookTestDriveViewModel by activityViewModels()

    // Forwards the typed filter text to the view model.
    private val filterWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // This runs on every edit, including the empty text left after clearing; a null
            // Editable would be sent as the string "null".
            pickerViewModel.filterDealershipModels(s.toString())
        }
    }

    override val viewModel: BaseViewModel get() = pickerViewModel

    override fun onCreateView() {
        binding.dealershipModelPickerBtnSelect.setOnClickListener { pickerViewModel.onConfirm() }
        binding.dealershipModelFilterInput.addTextChangedListener(filterWatcher)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        binding.rvList.apply {
            adapter = dealershipModelListAdapter
            layoutManager = LinearLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        }

        dealershipModelListAdapter.dealershipClickListener = ::dealershipClickListener
        // Generic state-card taps reach genericStateClickListener, whose body is empty, so they
        // have no effect.
        dealershipModelListAdapter.genericStateClickListener = ::genericStateClickListener

        // The text field is emptied along with the view model's filter.
        binding.dealershipModelFilterInputLayout.setEndIconOnClickListener {
            // Clearing the text also fires afterTextChanged, so filterDealershipModels("") runs
            // before clearFilter.
            binding.dealershipModelFilterInput.text?.clear()
            pickerViewModel.clearFilter()
        }

        val viewModel = pickerViewModel
        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // not stacked up when the view is recreated.
        viewModel.dealershipModelList.observe(viewLifecycleOwner) {
            dealershipModelListAdapter.submitList(it)
        }
        viewModel.selectedDealershipModel.observe(viewLifecycleOwner) {
            binding.dealershipModelPickerBtnSelect.isEnabled = it != null
        }

        // The callback is tied to the view lifecycle, and while it is registered it takes over the
        // default back action, so back goes through onDismiss.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            pickerViewModel.onDismiss()
        }
    }

    override fun onDestroyView() {
        // The watcher is removed before super.onDestroyView so the field no longer forwards edits
        // once the view is torn down.
        binding.dealershipModelFilterInput.removeTextChangedListener(filterWatcher)
        super.onDestroyView()
    }

    override fun inflateLayout(
        inflater: LayoutInflater, container: ViewGroup?
    ): ViewBinding {
        // container is not passed, so the root view is inflated without the parent's layout
        // params.
        return FragmentDealershipModelPickerBinding.inflate(inflater)
    }

    private fun dealershipClickListener(
        position: Int,
        dealershipModelViewModel: DealerShipModelVM,
        actionType: DealershipModelClickAction
    ) {
        // Any other action type is ignored, and the row position is passed along with the item
        // data.
        if (actionType == DealershipModelClickAction.Select) {
            pickerViewModel.setData(dealershipModelViewModel.data, position)
        }
    }

    private fun genericStateClickListener(
        position: Int,
        genericCard: GenericStateCard,
        actionType: GenericCardStateClickAction
    ) {

    }

}
