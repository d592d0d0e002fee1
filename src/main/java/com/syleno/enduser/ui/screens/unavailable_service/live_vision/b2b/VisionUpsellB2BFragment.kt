/*
 * Shows a marketing page whose usage cards and feature list are filled from flows of an
 * activity-scoped LiveVisionViewModel, and whose buttons send contact and learn-more requests back
 * to it. onCreated wires the toolbar, both lists, the flow collectors and a callback in that
 * order, and the list setup has to come before initViews because the collectors write into the
 * lateinit adapters. Swipes, card events and image retries all go to the view model. The contact
 * state it emits drives a loading indicator and a success dialog, and a callback registered under
 * the dialog's key string calls onContactSubmitted.
 */
package com.syleno.enduser.ui.screens.unavailable_service.live_vision.b2b

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding

import com.syleno.enduser.databinding.FragmentVisionUpsellB2bBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.components.views.vehicle_search.VehicleSearchAdapter
import com.syleno.enduser.ui.screens.unavailable_service.UnavailableServiceActivity
import com.syleno.enduser.ui.screens.unavailable_service.live_vision.LiveVisionViewModel
import com.syleno.enduser.ui.screens.unavailable_service.live_vision.ProductUsage
import com.syleno.enduser.ui.screens.unavailable_service.live_vision.ProductUsageEvent
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.h6

import ct.uicomponents.recycler_view.decorators.ColorDividerDecoration
import ct.utils.extension.android.SnapOnScrollListener

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import dagger.hilt.android.AndroidEntryPoint

/** The Vision B2B upsell page: the marketing screen's usage cards and features, a contact request and its learn-more link. */
@AndroidEntryPoint(BaseFragment2::class)
class VisionUpsellB2BFragment : Hilt_VisionUpsellB2BFragment<FragmentVisionUpsellB2bBinding>() {

    /**
     * Scoped to the activity through ownerProducer, so this fragment gets the activity's
     * LiveVisionViewModel instance and its state outlives this fragment's view.
     */
    private val liveVisionViewModel by viewModels<LiveVisionViewModel>(ownerProducer = { requireActivity() })

    /**
     * Retry action for the product image's error state, attached in initViews.
     */
    private val onImageStateRetry: () -> Unit = { liveVisionViewModel.reload() }

    /**
     * Passed both when showing the success dialog and when registering the callback that calls
     * onContactSubmitted, so the two uses must keep the same string.
     */
    private val successContactDialog = "SUCCESS_CONTACT_DIALOG"

    /**
     * Assigned in initUsageSection and initVisionFeaturesSection; the collectors in initViews call
     * submit on them, so reading either before its setup method runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var usagesAdapter: VehicleSearchAdapter
    private lateinit var featuresAdapter: VehicleSearchAdapter

    override fun inflateLayout(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        return FragmentVisionUpsellB2bBinding.bind(
            inflater.inflate(
                R.layout.fragment_vision_upsell_b2b,
                null,
                false
            )
        )
    }

    /**
     * Hands the shared view model to BaseFragment2 under its base type.
     */
    override val viewModel: BaseViewModel get() = liveVisionViewModel

    override fun onCreated(savedInstanceState: Bundle?) {
        initToolbar()
        initUsageSection()
        initVisionFeaturesSection()
        initViews()
        initFragmentResultListener()
    }

    private fun initToolbar() {
        // The cast throws if the fragment is detached or hosted by any other activity.
        val unavailableServiceActivity = activity as UnavailableServiceActivity
        unavailableServiceActivity.initToolbar(null, unavailableServiceActivity.getToolbar())
    }

    private fun initUsageSection() {

        binding.includeVisionUpsellActions.btnCallMe.setOnClickListener {
            liveVisionViewModel.requestContact()
        }

        binding.includeVisionUpsellActions.btnLearnMore.setOnClickListener {
            liveVisionViewModel.openUpsellLink()
        }

        // Change animations are off so that notifyItemChanged from usagesEventListener redraws a
        // card in place instead of cross-fading; the cast assumes the list keeps a
        // SimpleItemAnimator.
        binding.layoutVisionProduct.rvProductUsages.run {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Reports the usage card that settles after each swipe
            val snapHelper = PagerSnapHelper()
            // Gets the adapter position of the snapped card, e.g. swiping from the first card to
            // the second calls selectUsage(1).
            val onSnapPositionChanged: (Int) -> Unit = { position -> liveVisionViewModel.selectUsage(position) }
            snapHelper.attachToRecyclerView(this)
            addOnScrollListener(SnapOnScrollListener(snapHelper, onSnapPositionChanged))

            // Card events come back through usagesEventListener together with the adapter and
            // position of the card that raised them.
            usagesAdapter = VehicleSearchAdapter(::usagesEventListener)

            adapter = usagesAdapter
        }
    }

    private fun initVisionFeaturesSection() {

        // Same change-animation setting as the usages list, but this list has no snap helper and
        // no event callback.
        binding.visionCamerasFeatures.run {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            addItemDecoration(ColorDividerDecoration(context, R.color.syleno_orange))

            featuresAdapter = VehicleSearchAdapter(13)

            adapter = featuresAdapter
        }
    }

    private fun initViews() {

        val usagesOwner = viewLifecycleOwner
        // Each collector is tied to viewLifecycleOwner, so it ends with the view rather than the
        // fragment, and it runs only while the view is at least STARTED, collecting the flow again
        // each time it returns there.
        usagesOwner.lifecycleScope.launch {
            usagesOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // catch sits after onEach, so an error thrown by the flow or by submit is printed
                // and ends that collection until the STARTED block restarts.
                liveVisionViewModel.getUsagesFlow().onEach { usagesAdapter.submit(it) }.catch {
                    it.printStackTrace()
                }.collect()
            }
        }

        val featuresOwner = viewLifecycleOwner
        featuresOwner.lifecycleScope.launch {
            featuresOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                liveVisionViewModel.getVisionFeaturesFlow().onEach { featuresAdapter.submit(it) }.catch {
                    it.printStackTrace()
                }.collect()
            }
        }

        val contactOwner = viewLifecycleOwner
        contactOwner.lifecycleScope.launch {
            contactOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The loading indicator follows isLoading on every state, and each state with
                // isSuccess set opens the success dialog.
                liveVisionViewModel.getContactFlow().collectLatest { state ->
                    binding.callMeLoading.isVisible = state.isLoading
                    if (state.isSuccess) {
                        showSuccessDialog()
                    }
                }
            }
        }

        binding.layoutVisionProduct.imageState.setErrorClickListener(onImageStateRetry)
    }

    /**
     * Forwards a card event to the view model, then rebinds only that card so it shows whatever
     * the view model changed; the adapter argument is the one that raised the event.
     */
    private fun usagesEventListener(
        adapter: RecyclerView.Adapter<*>,
        position: Int,
        usage: ProductUsage,
        event: ProductUsageEvent
    ) {
        liveVisionViewModel.onUsageEvent(usage, event)
        adapter.notifyItemChanged(position)
    }

    private fun initFragmentResultListener() {
        // The callback ignores both of its arguments and only tells the view model that the
        // contact was submitted.
        h6.a(
            this,
            successContactDialog,
        ) { _, _ -> liveVisionViewModel.onContactSubmitted() }
    }

    /**
     * requireActivity throws if the fragment is detached, and the cast throws for any other host
     * activity.
     */
    private fun showSuccessDialog() {

        (requireActivity() as UnavailableServiceActivity)
            .showSuccessContactDialog(successContactDialog)
    }

    override fun onDestroyView() {
        // Clears every scroll listener on the usages list, including the SnapOnScrollListener
        // added in initUsageSection, before the base teardown runs.
        binding.layoutVisionProduct.rvProductUsages.clearOnScrollListeners()
        super.onDestroyView()
    }
}
