/*
 * Shows a marketing page whose usage cards come from an activity-scoped LiveVisionViewModel and
 * whose buttons send contact and learn-more requests back to it. Contact progress arrives on two
 * separate flows: one toggles the loading indicator, and the other opens a success dialog on every
 * emission. onCreated must set up the usages list before initViews, because the first collector
 * submits into the lateinit adapter created there. A callback registered under the dialog's key
 * string reports the submission back through onContactSubmitted.
 */
package com.syleno.enduser.ui.screens.unavailable_service.live_vision.b2c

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

import com.syleno.enduser.databinding.FragmentVisionUpsellB2cBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.components.views.vehicle_search.VehicleSearchAdapter
import com.syleno.enduser.ui.screens.unavailable_service.UnavailableServiceActivity
import com.syleno.enduser.ui.screens.unavailable_service.live_vision.LiveVisionViewModel
import com.syleno.enduser.ui.screens.unavailable_service.live_vision.ProductUsage
import com.syleno.enduser.ui.screens.unavailable_service.live_vision.ProductUsageEvent
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.h6

import ct.utils.extension.android.SnapOnScrollListener

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import dagger.hilt.android.AndroidEntryPoint

/** The Vision B2C upsell page: the marketing screen's usage cards, a contact request and its learn-more link. */
@AndroidEntryPoint(BaseFragment2::class)
class VisionUpsellB2CFragment : Hilt_VisionUpsellB2CFragment<FragmentVisionUpsellB2cBinding>() {

    /**
     * Scoped to the activity through ownerProducer, so this fragment gets the activity's
     * LiveVisionViewModel instance and its state survives this fragment's view.
     */
    private val liveVisionViewModel by viewModels<LiveVisionViewModel>(ownerProducer = { requireActivity() })

    private val onImageStateRetry: () -> Unit = { liveVisionViewModel.reload() }

    /**
     * Used both to show the success dialog and to register the callback that calls
     * onContactSubmitted, so the two uses must keep the same string.
     */
    private val successContactDialog = "SUCCESS_CONTACT_DIALOG"

    /**
     * Assigned in initUsageSection; the usages collector in initViews calls submit on it, so
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var usagesAdapter: VehicleSearchAdapter

    override fun inflateLayout(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        return FragmentVisionUpsellB2cBinding.bind(
            inflater.inflate(
                R.layout.fragment_vision_upsell_b2c,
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
        // card in place; the cast assumes the list keeps a SimpleItemAnimator.
        binding.layoutVisionProduct.rvProductUsages.run {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Reports the usage card that settles after each swipe
            val snapHelper = PagerSnapHelper()
            // Gets the snapped card's adapter position, e.g. settling on the third card calls
            // selectUsage(2).
            val onSnapPositionChanged: (Int) -> Unit = { position -> liveVisionViewModel.selectUsage(position) }
            snapHelper.attachToRecyclerView(this)
            addOnScrollListener(SnapOnScrollListener(snapHelper, onSnapPositionChanged))

            // Card events come back through usagesEventListener with the adapter and position of
            // the card that raised them.
            usagesAdapter = VehicleSearchAdapter(::usagesEventListener)

            adapter = usagesAdapter
        }
    }

    private fun initViews() {

        val usagesOwner = viewLifecycleOwner
        // Each collector ends with the view rather than the fragment and runs only while the view
        // is at least STARTED, collecting the flow again each time it returns there.
        usagesOwner.lifecycleScope.launch {
            usagesOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // catch sits after onEach, so an error from the flow or from submit is printed and
                // ends this collection until the next STARTED.
                liveVisionViewModel.getUsagesFlow().onEach { usagesAdapter.submit(it) }.catch {
                    it.printStackTrace()
                }.collect()
            }
        }

        val loadingOwner = viewLifecycleOwner
        loadingOwner.lifecycleScope.launch {
            loadingOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The loading indicator simply mirrors each emitted boolean.
                liveVisionViewModel.getContactLoadingFlow().collectLatest { isLoading ->
                    binding.callMeLoading.isVisible = isLoading
                }
            }
        }

        val contactOwner = viewLifecycleOwner
        contactOwner.lifecycleScope.launch {
            contactOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The emitted value is ignored; every emission received while STARTED opens the
                // dialog.
                liveVisionViewModel.getContactSuccessFlow().collectLatest {
                    showSuccessDialog()
                }
            }
        }

        binding.layoutVisionProduct.imageState.setErrorClickListener(onImageStateRetry)
    }

    /**
     * Forwards a card event to the view model, then rebinds just that card so it reflects the view
     * model's change.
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
        // The callback ignores both of its arguments and only reports the submission to the view
        // model.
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
        // Removes all scroll listeners on the usages list, including the snap listener, before the
        // base teardown runs.
        binding.layoutVisionProduct.rvProductUsages.clearOnScrollListeners()
        super.onDestroyView()
    }
}
