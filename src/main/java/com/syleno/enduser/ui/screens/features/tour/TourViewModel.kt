/*
 * Loads the tour's content for the type set by setTourType and keeps it in tourContentItems. The
 * screen records the page shown in currentPage. Each load shows the progress event first. On
 * success the content is stored and progress hides; on a failure, showErrorEvent and errorMessage
 * fire instead, and onRetryClicked loads the same type again.
 */
package com.syleno.enduser.ui.screens.features.tour

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.tour.TourContentItems
import com.syleno.enduser.definition.tour.TourType
import com.syleno.enduser.repository.UpsellRepository
import com.syleno.enduser.ui.base.BaseViewModel
import ct.utils.SingleLiveEvent
import ct.utils.strings.StringRef
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The tour's pages for its [TourType], loaded from the server, and the page shown. */
@HiltViewModel
class TourViewModel @Inject constructor(private val upsellRepository: UpsellRepository) : BaseViewModel() {

    val tourContentItems = MutableLiveData<TourContentItems>()
    val currentPage = MutableLiveData<Int?>()
    val showErrorEvent = SingleLiveEvent<Unit>()
    val errorMessage = SingleLiveEvent<String>()
    val errorMessageRef = SingleLiveEvent<StringRef>()

    private var tourType: TourType? = null

    /**
     * Each call stores the type and starts a new load, even when the type is unchanged.
     */
    fun setTourType(type: TourType) {
        tourType = type
        load()
    }

    /**
     * Before setTourType, tourType is null and load returns without starting anything.
     */
    fun onRetryClicked() = load()

    /**
     * Gives 0 until content has loaded.
     */
    fun getTotalPages(): Int = tourContentItems.value?.screenList?.size ?: 0

    fun setCurrentPageIndex(index: Int) {
        currentPage.value = index
    }

    private fun load() {
        val type = tourType ?: return
        viewModelScope.launch {
            showProgressEvent.setValue(Unit)
            try {
                tourContentItems.value = upsellRepository.getTourContent(type.name)
                hideProgressEvent.setValue(Unit)
            } catch (e: Throwable) {
                showErrorEvent.setValue(Unit)
                // When the exception has no message, its toString is used instead.
                errorMessage.setValue(e.message ?: e.toString())
            }
        }
    }
}
