package com.syleno.enduser.ui.base.adapter.recycler_view.state

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter of mixed rows: subclasses pick the view type and holder per item, bind it, and
 * receive every row tap in [relayClickListener]; new lists are diffed with [adapterDiff].
 */
abstract class BaseRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mList: List<Any> = emptyList()
        private set

    abstract val adapterDiff: BaseDiffCallback

    abstract fun itemViewType(item: Any): Int

    abstract fun layoutViewType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun getBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: Any,
        clickListener: (Int, Any, Enum<*>) -> Unit,
        payloads: MutableList<Any>
    )

    abstract fun relayClickListener(index: Int, item: Any, type: Enum<*>)

    /** Shows [list], notifying only the rows that [adapterDiff] finds changed; then [shown] gets the old list and the new. */
    fun setList(list: List<Any>, shown: (List<Any>, List<Any>) -> Unit = { _, _ -> }) {
        val old = mList
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = list.size
            override fun areItemsTheSame(oldPos: Int, newPos: Int) = adapterDiff.areItemsTheSame(old[oldPos], list[newPos])
            override fun areContentsTheSame(oldPos: Int, newPos: Int) = adapterDiff.areContentsTheSame(old[oldPos], list[newPos])
            override fun getChangePayload(oldPos: Int, newPos: Int) = adapterDiff.getChangePayload(old[oldPos], list[newPos])
        })
        mList = list.toList()
        result.dispatchUpdatesTo(this)
        shown(old, mList)
    }

    override fun getItemCount(): Int = mList.size

    override fun getItemViewType(position: Int): Int = itemViewType(mList[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        layoutViewType(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) =
        getBindViewHolder(holder, position, mList[position], ::relayClickListener, payloads)
}
