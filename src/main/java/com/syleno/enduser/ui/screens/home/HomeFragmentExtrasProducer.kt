/*
 * Supplies CreationExtras for a view model: the given producer's result if it returns non-null,
 * otherwise the host activity's default extras.
 */
package com.syleno.enduser.ui.screens.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class HomeFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val thisActivityViewModels : Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // requireActivity throws once the fragment is detached, so invoke is only valid while it
        // is attached.
        return extrasProducer?.invoke() ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
    }
}
