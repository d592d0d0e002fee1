package com.syleno.enduser.ui.screens.pickers.simple_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.base.NetworkState
import com.syleno.enduser.network.base.Status
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericState
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.fleet.R
import kotlinx.coroutines.launch

/**
 * The simple list picker's state, shared by the screen that opens the picker and the picker: the
 * items [itemsLoader] loads (a [GenericStateCard] when there are none or they failed), the item
 * picked in the list, and the last item picked, for the opening screen.
 */
class SimpleListPickerViewModel : BaseViewModel() {

    /** Loads the items to pick from. */
    var itemsLoader: suspend () -> List<Any> = { emptyList() }

    private val _items = MutableLiveData<List<Any>>()

    /** The rows to show. */
    val items: LiveData<List<Any>> = _items

    /** The item just picked in the list; null once the picker has closed. */
    val selectedItemLiveData = MutableLiveData<Any?>()

    /** The last item picked. */
    val pickedItem = MutableLiveData<Any>()

    /** Loads the items with [itemsLoader]. */
    fun intializeListData() {
        _items.setValue(emptyList())
        viewModelScope.launch {
            _items.setValue(
                try {
                    itemsLoader().ifEmpty { listOf(GenericStateCard(state = GenericState.NoData)) }
                } catch (e: Throwable) {
                    listOf(GenericStateCard(NetworkState(Status.FAILED, e), GenericState.Error))
                }
            )
        }
    }

    /** A tap on the row [item] picks it. */
    fun simpleListRowClickListener(index: Int, item: Any?, action: SimpleListClickAction) {
        if (item == null) return
        pickedItem.setValue(item)
        selectedItemLiveData.setValue(item)
    }

    /** A tap on the no-items or error card loads the items again. */
    fun genericCardClickListener(index: Int, card: GenericStateCard, action: GenericCardStateClickAction) {
        intializeListData()
    }

    /** Closes the picker. */
    fun exitScreen() {
        selectedItemLiveData.setValue(null)
        navigate(R.id.action_simpleListPicker_close)
    }
}
