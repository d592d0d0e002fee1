package com.syleno.enduser.ui.screens.product_services.livevision.events.request

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.syleno.enduser.ui.dialog.TimeSelectionDialog
import com.syleno.fleet.R
import ct.uicomponents.dialog.generic.GenericDialog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** A collector of the footage request's view model that runs while [owner] is started. */
abstract class FootageCollector(private val owner: LifecycleOwner) : suspend (CoroutineScope) -> Unit {

    abstract suspend fun collect(): Nothing

    override suspend fun invoke(scope: CoroutineScope) = owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collect() }
}

/** Hands the vehicle picked in the request's vehicle picker to the request, for as long as the fragment lives. */
class SelectedVehicleCollector(
    private val owner: LifecycleOwner,
    private val continuation: Continuation<*>?,
    private val fragment: VisionEventsRequestFootageFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.vehiclePickerViewModelLazy.value.selectedVehicle.collect { fragment.getFootageViewModel().setVehicle(it) }
    }
}

/** Shows the request's state: the length chosen, which choices are made, and whether it can be sent. */
class UiStateCollector(owner: LifecycleOwner, continuation: Continuation<*>?, private val fragment: VisionEventsRequestFootageFragment) :
    FootageCollector(owner) {
    override suspend fun collect(): Nothing = fragment.getFootageViewModel().uiState.collect { state ->
        val binding = fragment.binding
        binding.txtDuration.text = fragment.getString(R.string.events_duration_seconds, state.durationSeconds)
        VisionEventsRequestFootageFragment.applyChipSelection(binding.registration, state.vehicleChosen)
        VisionEventsRequestFootageFragment.applyChipSelection(binding.txtDuration, true)
        VisionEventsRequestFootageFragment.applyChipSelection(binding.txtStartTime, state.timeChosen)
        binding.btnSubmitRequest.isEnabled = state.canSubmit
    }
}

/** Asks the time of the start once its day is picked. */
class SelectedDateCollector(owner: LifecycleOwner, continuation: Continuation<*>?, private val fragment: VisionEventsRequestFootageFragment) :
    FootageCollector(owner) {
    override suspend fun collect(): Nothing = fragment.getFootageViewModel().selectedDate.collect {
        // Beside the request in the graph's host, which its view model belongs to.
        TimeSelectionDialog().show(fragment.parentFragmentManager, "TIME_PICKER_DIALOG")
    }
}

/** Shows the request's error dialog with each message the view model sends. */
class ErrorDialogCollector(owner: LifecycleOwner, continuation: Continuation<*>?, private val fragment: VisionEventsRequestFootageFragment) :
    FootageCollector(owner) {
    override suspend fun collect(): Nothing = fragment.getFootageViewModel().errorDialog.collect { message ->
        val manager = fragment.childFragmentManager
        GenericDialog().attach(manager, fragment.errorDialogTag).apply {
            setTitle(R3.b(R.string.events_request_failed, null))
            setMessage(R3.c(message))
            setFirstButton(R3.b(R.string.txt_ok, null))
        }.show(manager, fragment.errorDialogTag)
    }
}

/** Shows the progress dialog while the request is on its way. */
class LoadingDialogCollector(owner: LifecycleOwner, continuation: Continuation<*>?, private val fragment: VisionEventsRequestFootageFragment) :
    FootageCollector(owner) {
    override suspend fun collect(): Nothing =
        fragment.getFootageViewModel().loading.collect { if (it) fragment.showProgress(false) else fragment.hideProgress() }
}

/** Follows the request's moves to its pickers. */
class NavigationCollector(owner: LifecycleOwner, continuation: Continuation<*>?, private val fragment: VisionEventsRequestFootageFragment) :
    FootageCollector(owner) {
    override suspend fun collect(): Nothing = fragment.getFootageViewModel().navigation.collect { fragment.findNavController().navigate(it) }
}

/** Once the server has taken the request, lists the events again, the request among them. */
class SubmitResultCollector(owner: LifecycleOwner, continuation: Continuation<*>?, private val fragment: VisionEventsRequestFootageFragment) :
    FootageCollector(owner) {
    override suspend fun collect(): Nothing = fragment.getFootageViewModel().submitted.collect {
        fragment.vehiclePickerViewModelLazy.value.clearSelection()
        fragment.findNavController().navigate(
            R.id.action_visionEventsRequestFootageFragment_to_visionEventsListFragment, bundleOf("restart_list" to true)
        )
    }
}
