/*
 * Loads the Vision marketing screen as soon as the view model is created and holds the page's
 * state in state flows. The raw screen feeds the feature list and the learn-more video link. The
 * usage cards are derived from its carousels, and selection changes keep at most one card
 * selected. The contact request moves from idle to loading, then to success or back to idle. The
 * page calls onContactSubmitted after showing success, which returns the state to idle.
 */
package com.syleno.enduser.ui.screens.unavailable_service.live_vision

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.network.apimodel.vision.live.VisionMarketingScreenResponse
import com.syleno.enduser.repository.UpsellRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The Vision upsell pages (B2C or B2B, as the "service_type" feature's controller tells): the marketing
 * screen's usage cards and features from the server, its learn-more link and the contact request.
 */
@HiltViewModel
class LiveVisionViewModel @Inject constructor(
    private val app: Application,
    private val upsellRepository: UpsellRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /** The contact request's progress. */
    data class ContactState(val isLoading: Boolean = false, val isSuccess: Boolean = false)

    private val feature: VasFeature? = savedStateHandle["service_type"]
    private val source: String? = savedStateHandle["source"]
    private val screen = MutableStateFlow<VisionMarketingScreenResponse.Screens?>(null)
    private val usages = MutableStateFlow<List<ProductUsage>>(emptyList())
    private val contact = MutableStateFlow(ContactState())

    init {
        reload()
    }

    fun reload() {
        // The screen number comes from the LiveVision feature's controller. Any other feature, a
        // missing controller or a null mrkScreen falls back to 1.
        val mrkScreen = (feature as? VasFeature.LiveVision)?.featureController?.mrkScreen ?: 1
        viewModelScope.launch {
            try {
                val screens = upsellRepository.getVisionMarketingScreen(mrkScreen).screens
                screen.value = screens
                // The first card starts selected. For example, three carousels give the flags
                // true, false, false. A null screens or carousels gives an empty list.
                usages.value = screens?.carousels.orEmpty().mapIndexed { i, c -> ProductUsage(c.message, c.imagePath, i == 0) }
            } catch (e: Throwable) {
                // On failure the previous screen and cards stay as they were, and the error is
                // reported.
                sendErrorMessage(e)
            }
        }
    }

    fun getUsagesFlow(): Flow<List<ProductUsage>> = usages

    /**
     * Emits only once a loaded screen has description items; the initial null is skipped.
     */
    fun getVisionFeaturesFlow(): Flow<List<VisionMarketingScreenResponse.Screens.DescriptionItem>> =
        screen.mapNotNull { it?.descriptionItems }

    fun getContactFlow(): Flow<ContactState> = contact

    fun getContactLoadingFlow(): Flow<Boolean> = contact.map { it.isLoading }

    /**
     * A collector that starts while the state is still success gets Unit at once, until
     * onContactSubmitted resets it.
     */
    fun getContactSuccessFlow(): Flow<Unit> = contact.filter { it.isSuccess }.map { }

    fun selectUsage(position: Int) {
        // Marks the card at position and clears all others. A position outside the list leaves
        // none selected.
        usages.value = usages.value.mapIndexed { i, usage -> usage.copy(selected = i == position) }
    }

    fun onUsageEvent(usage: ProductUsage, event: ProductUsageEvent) {
        // indexOf uses data-class equality on message, image and selection. A card not in the list
        // gives -1, which clears every selection.
        if (event == ProductUsageEvent.CLICKED) selectUsage(usages.value.indexOf(usage))
    }

    /** Asks the sales team to contact the user about Live Vision. */
    fun requestContact() {
        // A repeated tap while a request is running is ignored.
        if (contact.value.isLoading) return
        contact.value = ContactState(isLoading = true)
        viewModelScope.launch {
            try {
                // Without a feature, the fixed id 25 is sent.
                upsellRepository.requestServiceContact(feature?.id ?: 25, source)
                contact.value = ContactState(isSuccess = true)
            } catch (e: Throwable) {
                // Back to idle, so the request can be tried again.
                contact.value = ContactState()
                sendErrorMessage(e)
            }
        }
    }

    /** The success dialog was closed. */
    fun onContactSubmitted() {
        contact.value = ContactState()
    }

    /** Opens the marketing screen's video, its learn-more page. */
    fun openUpsellLink() {
        val link = screen.value?.video ?: return
        try {
            // The Application context has no task of its own, so NEW_TASK is needed to start an
            // activity from it.
            app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // no app on the device opens the link
        }
    }
}
