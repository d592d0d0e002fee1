package com.syleno.enduser.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * A [BaseFragment] showing the view binding [inflateLayout] makes: the subclass sets its views in
 * [onCreateView] and goes on in [onCreated] once the view stands; its view model's errors, progress and
 * moves show as [observeViewModel] tells.
 */
abstract class BaseFragment2<VB : ViewBinding> : BaseFragment() {

    private var _binding: VB? = null

    /** The fragment's views, from onCreateView until onDestroyView. */
    val binding: VB get() = _binding!!

    /** The screen's view model, whose errors the fragment shows; null if it has none. */
    abstract val viewModel: BaseViewModel?

    /** The layout's binding, of type [VB]. */
    abstract fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    /** Sets the freshly inflated views up, before the view is handed to the fragment manager. */
    open fun onCreateView() {}

    abstract fun onCreated(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        _binding = inflateLayout(inflater, container) as VB
        onCreateView()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onCreated(savedInstanceState)
        observeViewModel(viewModel)
    }

    /** Runs [block] with each value of [flow] while the view is started. */
    fun <T> collectOnLifecycle(flow: Flow<T>, block: (T) -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch { viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect { block(it) } } }
    }

    /** Collects this flow into [uiCollector] while the view is started. */
    suspend fun <T> Flow<T>.collectWhenStarted(uiCollector: (T) -> Unit) =
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { collect { uiCollector(it) } }

    /**
     * Runs [block] on each fragment result [key] that a dialog shown on this fragment's manager
     * sends, with the result's first value (null if none) as its receiver.
     */
    fun onResult(key: String, block: Any?.() -> Unit) {
        childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner) { _, bundle ->
            @Suppress("DEPRECATION")
            bundle.keySet().firstOrNull()?.let { bundle.get(it) }.block()
        }
    }

    /** Whether the app shows its dark theme. */
    fun isDarkMode(): Boolean = preferencesManager.isDarkMode()

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
