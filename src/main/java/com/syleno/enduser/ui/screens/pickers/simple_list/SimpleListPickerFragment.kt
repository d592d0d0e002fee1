package com.syleno.enduser.ui.screens.pickers.simple_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentSimpleListPickerBinding
import com.syleno.enduser.ui.base.BaseViewBindingFragment
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.google.android.gms.internal.mlkit_vision_common.H3

/** Fragment letting the user pick an item from a simple list. */
class SimpleListPickerFragment : BaseViewBindingFragment<FragmentSimpleListPickerBinding>() {

    private val navArgs: SimpleListPickerArgs by navArgs()

    /**
     * Wrapped in lazy so activityViewModels() is only called when the view model is first read.
     */
    private val viewModelLazy: Lazy<SimpleListPickerViewModel> by lazy {
        activityViewModels<SimpleListPickerViewModel>()
    }

    override val viewModel: SimpleListPickerViewModel
        get() = viewModelLazy.value

    /**
     * The adapter instance comes from the navigation arguments, so its row layout and binding are
     * chosen by the caller.
     */
    private val adapter: SimpleListPickerAdapter<*, *> by lazy {
        navArgs.pickerAdapter
    }

    /** The inflate layout method from the super class is implemented here to return view bindings of the designated type for the current screen. */
    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentSimpleListPickerBinding.inflate(inflater)

    /** Shows the title and the description when they are given, and hides them otherwise. */
    override fun onCreateView() {
        // Visibility and text are both driven by nullness; a null title or description also sets
        // empty text.
        if (navArgs.screenTitle != null) {
            H3.f(binding.bookTestDriveFragTitle, null)
        } else {
            H3.c(binding.bookTestDriveFragTitle, null)
        }
        if (navArgs.screenDescription != null) {
            H3.f(binding.bookTestDriveFragSubtitle, null)
        } else {
            H3.c(binding.bookTestDriveFragSubtitle, null)
        }
        binding.bookTestDriveFragTitle.text = navArgs.screenTitle?.getString(resources)
        binding.bookTestDriveFragSubtitle.text = navArgs.screenDescription?.getString(resources)
    }

    /** And the on created method takes care of setting up the adapter. */
    override fun onCreated(savedInstanceState: Bundle?) {
        binding.rvList.run {
            adapter = this@SimpleListPickerFragment.adapter
            layoutManager = LinearLayoutManager(context)

            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // Set again on every view creation, because these listeners are not parcelled with the
        // adapter.
        adapter.simpleClickListener = ::simpleClickListener
        adapter.genericStateClickListener = ::genericStateClickListener
        viewModel.items.observe(viewLifecycleOwner) { adapter.setList(it) }
        viewModel.selectedItemLiveData.observe(viewLifecycleOwner, Observer {
            // A null selection is ignored, so clearing the value does not post a result or close
            // the screen.
            it?.run {
                // The request key is used both as the result key and as the bundle key for the
                // selected item.
                setFragmentResult(navArgs.callbackRequestKey, bundleOf(navArgs.callbackRequestKey to it))
                // Leaves through the back dispatcher; the callback added below then calls
                // exitScreen.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        })
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            viewModel.exitScreen()
        }
    }

    private fun simpleClickListener(index: Int, item: Any?, action: SimpleListClickAction) {
        viewModel.simpleListRowClickListener(index, item, action)
    }

    private fun genericStateClickListener(index: Int, card: GenericStateCard, action: GenericCardStateClickAction) {
        viewModel.genericCardClickListener(index, card, action)
    }
}
