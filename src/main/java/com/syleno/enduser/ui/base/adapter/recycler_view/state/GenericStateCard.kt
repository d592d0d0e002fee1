package com.syleno.enduser.ui.base.adapter.recycler_view.state

import com.syleno.enduser.ui.base.adapter.recycler_view.BaseRecyclerUiModel

/**
 * A list row that is not one of the list's own items: a card whose [data] says what it stands for, or
 * whose [state] tells why the list has no items.
 */
data class GenericStateCard(override val data: Any? = null, val state: GenericState? = null) : BaseRecyclerUiModel<Any?>
