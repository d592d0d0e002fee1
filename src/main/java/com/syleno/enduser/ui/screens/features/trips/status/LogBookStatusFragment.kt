/*
 * Lets the user pick, add, edit or delete a logbook status for a trip, writing the choice into the
 * activity-scoped StatusViewModel shared with the add notes screen. Statuses flow from that
 * model's items LiveData into an injected TripStatusAdapter, which reports clicks through two
 * listeners: one for TripTypeStatusVM cards with StatusClickAction, one for GenericStateCard with
 * GenericCardStateClickAction. Selecting stores the status and navigates up; add and edit open the
 * add status screen with the trip id and type from the navigation arguments; delete goes to the
 * model. The search field filters through search(), and statuses are loaded again each time the
 * view starts.
 */
package com.syleno.enduser.ui.screens.features.trips.status

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syleno.enduser.databinding.LogBookStatusBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.R3
import ct.uicomponents.recycler_view.decorators.SolidDivider
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment2::class)
class LogBookStatusFragment :
  Hilt_LogBookStatusFragment<LogBookStatusBinding>() {

  /**
   * Injected by Hilt; its click listeners are assigned in onCreated.
   */
  @Inject
  lateinit var tripStatusAdapter: TripStatusAdapter

  private val navArgs: LogBookStatusArgs by navArgs()

  // Shared with the add notes screen
  private val statusViewModel: StatusViewModel by lazy {
    ViewModelProvider(requireActivity())[StatusViewModel::class.java]
  }

  /**
   * Handing the shared model to the base class means the base works on the same instance the add
   * notes screen uses.
   */
  override val viewModel: BaseViewModel get() = statusViewModel

  override fun inflateLayout(
    inflater: LayoutInflater,
    container: ViewGroup?,
  ): LogBookStatusBinding =
    LogBookStatusBinding.inflate(inflater)

  override fun onCreateView() {
    binding.btnSave.setOnClickListener { onSaveClick() }
    binding.ivClear.setOnClickListener { onClearSearchClick() }
  }

  override fun onCreated(savedInstanceState: Bundle?) {
    initToolbar(R3.b(R.string.back, null), binding.incToolbar.toolbar)
    binding.rvNotesType.run {
      (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
      layoutManager = LinearLayoutManager(context)
      adapter = tripStatusAdapter
      addItemDecoration(
        SolidDivider(
          context,
          R.color.color_notes_type_divider,
          5f,
          56
        )
      )
    }
    // Function references route both kinds of card clicks back into this fragment.
    tripStatusAdapter.statusClickListener = ::statusClickListener
    tripStatusAdapter.genericStateClickListener = ::genericStateClickListener
    // Every change sends the whole query to search; clearing the field sends an empty string.
    binding.etSearch.addTextChangedListener(
      object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
          statusViewModel.search(s.toString())
        }
      }
    )
    // Back press resets the status before leaving, exactly as Save does.
    activity?.onBackPressedDispatcher?.addCallback(
      this,
      object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          onBackPressClick()
        }
      }
    )

    // Each new list from the model replaces the adapter's contents.
    statusViewModel.items.observe(viewLifecycleOwner) { tripStatusAdapter.setElements(it) }

    val ivClear = binding.ivClear
    val clearSearchButtonIsVisible = statusViewModel.clearSearchButtonIsVisible
    // Falls back to the owner attached to the view tree
    val lifecycleOwner = viewLifecycleOwner ?: H3.b(ivClear)
    if (lifecycleOwner != null) {
      lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
          // The clear icon is shown or hidden by the model's flag, and only while the view is at
          // least STARTED.
          clearSearchButtonIsVisible.collect { ivClear.isVisible = it }
        }
      }
    }

    viewLifecycleOwner.let { owner ->
      owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
          // Because repeatOnLifecycle reruns this block on every start, the list is reloaded after
          // returning from the add or edit status screen.
          statusViewModel.loadStatuses()
        }
      }
    }
  }

  /**
   * Setting null leaves the field empty, which fires the watcher and so calls search with "".
   */
  private fun onClearSearchClick() = binding.etSearch.setText(null)

  /**
   * Back and Save both take this path: resetStatus runs before navigateUp, so leaving this way
   * stores no new selection; only the Select branches store one.
   */
  private fun onBackPressClick() {
    statusViewModel.resetStatus()
    findNavController().navigateUp()
  }

  private fun onSaveClick() {
    onBackPressClick()
  }

  /**
   * Select stores the card's desc in the shared model and returns to the add notes screen; Add and
   * Edit open the add status screen in ADD or EDIT mode, Edit prefilled with the action's id and
   * value as a TripStatus; Delete hands the id to the model and stays on the list.
   */
  private fun statusClickListener(position: Int, logBookStateCardType: TripTypeStatusVM, action: StatusClickAction) {
    when (action) {
      is StatusClickAction.Select -> {
        statusViewModel.updateStatusData(
          logBookStateCardType.desc
        )
        findNavController().navigateUp()
      }

      is StatusClickAction.Add -> {
        findNavController().navigate(
          LogBookStatusFragmentDirections.actionLogBookStatusFragmentToAddLogBookStatusFragment(
            tripId = navArgs.tripId,
            tripType = navArgs.tripType,
            viewType = LogBookStatusHeaderType.ADD,
            isImportant = action.isImportant
          )
        )
      }

      is StatusClickAction.Edit -> {
        findNavController().navigate(
          LogBookStatusFragmentDirections.actionLogBookStatusFragmentToAddLogBookStatusFragment(
            tripId = navArgs.tripId,
            tripType = navArgs.tripType,
            viewType = LogBookStatusHeaderType.EDIT,
            tripStatus = TripStatus(
              id = action.id,
              name = action.value
            )
          )
        )
      }
      is StatusClickAction.Delete -> {
        statusViewModel.onDeleteStatusClick(action.id)
      }
    }
  }

  /**
   * For Select the card's data decides: a status entry is stored as a TripStatus and the picker
   * closes, a header opens the add screen with the header's important flag, anything else is
   * ignored. Edit and Delete cast data to GenericLogBookStateData, so they must only come from
   * status cards, never headers; other actions do nothing.
   */
  private fun genericStateClickListener(position: Int, logStatusCard: GenericStateCard, action: GenericCardStateClickAction) {
    when (action) {
      GenericCardStateClickAction.Select -> {
        when (val data = logStatusCard.data) {
          is GenericLogBookStateData -> {
            statusViewModel.updateStatusData(
              TripStatus(
                data.id,
                data.name
              )
            )
            findNavController().navigateUp()
          }

          is GenericLogBookHeaderStateData -> {
            findNavController().navigate(
              LogBookStatusFragmentDirections.actionLogBookStatusFragmentToAddLogBookStatusFragment(
                tripId = navArgs.tripId,
                tripType = navArgs.tripType,
                viewType = LogBookStatusHeaderType.ADD,
                isImportant = data.important
              )
            )
          }

          else -> {}
        }
      }
      GenericCardStateClickAction.Edit -> {
        findNavController().navigate(
          LogBookStatusFragmentDirections.actionLogBookStatusFragmentToAddLogBookStatusFragment(
            tripId = navArgs.tripId,
            tripType = navArgs.tripType,
            viewType = LogBookStatusHeaderType.EDIT,
            tripStatus = TripStatus(
              id = (logStatusCard.data as GenericLogBookStateData).id,
              name = (logStatusCard.data as GenericLogBookStateData).name.toString()
            )
          )
        )
      }
      GenericCardStateClickAction.Delete -> {
        statusViewModel.onDeleteStatusClick((logStatusCard.data as GenericLogBookStateData).id)
      }
      else -> {}
    }
  }
}
