package com.syleno.enduser.ui.base.adapter.recycler_view.state

/** A [BaseRecyclerAdapter] whose lists may hold [GenericStateCard] rows beside its own items. */
abstract class StateRecyclerAdapter : BaseRecyclerAdapter()
