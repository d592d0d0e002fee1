package com.syleno.enduser.ui.base.adapter.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The pages of a tabbed screen, one fragment a tab, in the order given. */
class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: ArrayList<Fragment> = arrayListOf()
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]

    override fun getItemId(position: Int) = fragments[position].hashCode().toLong()

    override fun containsItem(itemId: Long) = fragments.any { it.hashCode().toLong() == itemId }

    /** Shows [newFragments] as the pages, in place of the ones before. */
    fun updateAllFragments(newFragments: List<Fragment>) {
        fragments.clear()
        fragments.addAll(newFragments)
        notifyDataSetChanged()
    }

    /** Shows [items] as the pages, as [updateAllFragments]. */
    fun setItems(items: List<Fragment>) = updateAllFragments(items)
}
