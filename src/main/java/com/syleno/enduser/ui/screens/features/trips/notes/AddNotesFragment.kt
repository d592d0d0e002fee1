/*
 * Edits the title, notes and status of a trip's logbook entry, keeping what is typed in an
 * activity-scoped StatusViewModel so it survives a trip to the status picker and back. Two text
 * watchers copy every edit of the title and notes fields into that shared model, and the fields
 * are refilled from it when the screen is created. The fragment-scoped AddNotesViewModel drives
 * whether Save is enabled, runs the save through addTripNotes, and reports completion through
 * eventUpdateCompleted, which closes the screen. Cancelling with changed data goes through a
 * confirmation dialog whose answer reaches the handler registered under CANCEL_DIALOG.
 */
package com.syleno.enduser.ui.screens.features.trips.notes

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.syleno.enduser.databinding.AddNotesBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.features.trips.status.StatusViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.h6
import com.google.android.gms.internal.mlkit_vision_common.R3
import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.InfoDialogStyle
import ct.utils.strings.StringRef
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment2::class)
class AddNotesFragment : Hilt_AddNotesFragment<AddNotesBinding>() {

  /**
   * Supplies tripType, which seeds the view model and the status picker, and tripId, which is
   * forwarded to the picker.
   */
  private val navArgs: AddNotesArgs by navArgs()

  /**
   * Scoped to this fragment, unlike statusViewModel, and exposed to the base class through
   * viewModel.
   */
  private val notesViewModel: AddNotesViewModel by lazy {
    ViewModelProvider(this)[AddNotesViewModel::class.java]
  }

  // Shared with the status picker screen
  private val statusViewModel: StatusViewModel by lazy {
    ViewModelProvider(requireActivity())[StatusViewModel::class.java]
  }
  /**
   * Held by the fragment rather than the view, so the same instance is attached in onCreateView
   * and detached in onDestroyView; each finished edit copies the whole title text into the shared
   * model.
   */
  private val titleWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
      statusViewModel.updateTripTitle(s.toString())
    }
  }

  /**
   * Same pattern for notes: the full text, not a diff, goes to updateNotesData after every change,
   * so the shared model holds what is on screen.
   */
  private val notesWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
      statusViewModel.updateNotesData(s.toString())
    }
  }

  companion object {
    /**
     * Request key linking the cancel dialog to the result handler registered in onCreated; both
     * sides use this constant.
     */
    private const val CANCEL_DIALOG = "CANCEL_DIALOG"
  }

  override val viewModel: BaseViewModel get() = notesViewModel

  override fun inflateLayout(
    inflater: LayoutInflater,
    container: ViewGroup?,
  ): AddNotesBinding =
    AddNotesBinding.inflate(inflater)

  override fun onCreateView() {
    binding.btnSave.setOnClickListener { onSaveClick() }
    binding.btnCancel.setOnClickListener { onCancelClick() }
    binding.clLogBookStatus.setOnClickListener { onTypeClick(navArgs.tripType) }
    binding.etTitle.addTextChangedListener(titleWatcher)
    binding.etNotes.addTextChangedListener(notesWatcher)

    // Reapplies the trip type each time the view reaches STARTED, for example after returning from
    // the status picker.
    viewLifecycleOwner.let { owner ->
      owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
          notesViewModel.updateTripType(navArgs.tripType)
        }
      }
    }

    viewLifecycleOwner.let { owner ->
      owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
          // The Save button follows isSaveEnable only while the view is at least STARTED;
          // collection stops when it drops below.
          notesViewModel.isSaveEnable.collect {
            binding.btnSave.isEnabled = it
          }
        }
      }
    }

    // A completed update closes the screen; the only other path to closeScreen is the cancel
    // dialog's answer.
    notesViewModel.eventUpdateCompleted.observe(viewLifecycleOwner) { closeScreen() }
  }

  override fun onCreated(savedInstanceState: Bundle?) {
    initToolbar(R3.b(R.string.lbl_add_logbook_entry, null), binding.incToolbar.toolbar)
    // Back press goes straight to onBackClick, so it leaves without the dialog even when data
    // changed; only the Cancel button asks first.
    activity?.onBackPressedDispatcher?.let {
      it.addCallback(
        this,
        object : OnBackPressedCallback(true) {
          override fun handleOnBackPressed() {
            onBackClick()
          }
        }
      )
    }
    // The fields start from the entry: the trip's own title and notes, or those typed before the picker.
    notesViewModel.updateTripType(navArgs.tripType)
    binding.etTitle.setText(statusViewModel.tripTitle.value)
    binding.etNotes.setText(statusViewModel.notes.value)
    // The status label mirrors whatever the picker last stored in the shared model.
    statusViewModel.statusData.asLiveData().observe(viewLifecycleOwner) { status ->
      binding.tvLogBookType.text = status.displayText
    }

    // Only an answer whose "RESULT" entry is "FIRST_BTN" closes the screen; any other answer keeps
    // the entry open with its edits.
    h6.a(this, CANCEL_DIALOG) { _, result ->
      if (result.getString("RESULT") == "FIRST_BTN") closeScreen()
    }
  }

  /**
   * With isDataChanged false the screen just navigates up; with it true the confirmation dialog is
   * shown instead.
   */
  private fun onCancelClick() = if (!notesViewModel.isDataChanged) onBackClick()
  else showCancelDialog()

  /**
   * Detaching first stops the fragment's watchers from staying attached to the old EditText views
   * once the view is gone.
   */
  override fun onDestroyView() {
    binding.etTitle.removeTextChangedListener(titleWatcher)
    binding.etNotes.removeTextChangedListener(notesWatcher)
    super.onDestroyView()
  }

  /**
   * The dialog is attached under CANCEL_DIALOG so its answer reaches the handler in onCreated;
   * onCancelClick does not use the returned instance.
   */
  private fun showCancelDialog(): GenericDialog {
    val dialog = GenericDialog()
      .setParent(childFragmentManager, CANCEL_DIALOG)
      .apply {
        style(InfoDialogStyle.INFO)
        setIcon(true)
        setTitle(StringRef(R.string.confirm_cancel_notes_update))
        setPositiveBtnText(StringRef(R.string.continue_))
        setNegativeBtnText(StringRef(R.string.Cancel))
        setShowFullMessage(true)
      }
    return dialog
  }

  private fun onTypeClick(trip: TripType) {
    // Clears the shared search text so the picker opens unfiltered, then hands the currently
    // chosen status over as selectedStatus.
    statusViewModel.clearSearch()
    findNavController().navigate(
      AddNotesFragmentDirections.actionAddNotesFragmentToLogBookStatusFragment(
        tripType = trip,
        tripId = navArgs.tripId,
        selectedStatus = statusViewModel.statusData.value
      )
    )
  }

  private fun onSaveClick() {
    notesViewModel.addTripNotes()
  }
  private fun onBackClick() {
    // Marks the entry unchanged before leaving.
    notesViewModel.isDataChanged = false
    findNavController().navigateUp()
  }
}
