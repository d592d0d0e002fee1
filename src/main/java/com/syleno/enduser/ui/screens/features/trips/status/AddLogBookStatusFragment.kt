/*
 * Reads the screen's arguments, prefills the name field when editing, and hands the typed name to
 * the shared StatusViewModel on save. The model's statusSaved event then takes the user back, so
 * leaving the screen waits for the server to accept the name; on failure the model reports the
 * error and the screen stays open.
 */
package com.syleno.enduser.ui.screens.features.trips.status

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.syleno.enduser.databinding.AddLogBookStatusBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import dagger.hilt.android.AndroidEntryPoint

/** The status picker's add and edit screen: names a new status of the client's, or renames one. */
@AndroidEntryPoint(BaseFragment2::class)
class AddLogBookStatusFragment : Hilt_AddLogBookStatusFragment<AddLogBookStatusBinding>() {

    private val navArgs: AddLogBookStatusArgs by navArgs()

    // Shared with the picker and the entry screen
    private val statusViewModel: StatusViewModel by lazy {
        // Scoped to the activity, so this is the same instance the picker observes, and a saved
        // status reaches it directly.
        ViewModelProvider(requireActivity())[StatusViewModel::class.java]
    }

    /**
     * The base class gets the shared model as this screen's model.
     */
    override val viewModel: BaseViewModel get() = statusViewModel

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): AddLogBookStatusBinding =
        AddLogBookStatusBinding.inflate(inflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        val edit = navArgs.viewType == LogBookStatusHeaderType.EDIT
        initToolbar(R3.b(if (edit) R.string.edit_trip_status else R.string.add_trip_status, null), binding.incToolbar.toolbar)
        // Only on first creation, so text restored after a configuration change is not
        // overwritten.
        if (edit && savedInstanceState == null) binding.etStatusName.setText(navArgs.tripStatus?.name)
        binding.btnSave.setOnClickListener {
            // The status id goes only in edit mode; a null id saves a new status. The model trims
            // the name.
            statusViewModel.saveStatus(navArgs.tripStatus?.id.takeIf { edit }, binding.etStatusName.text.toString())
        }
        // Observed on the view's lifecycle; each save leaves the screen once.
        statusViewModel.statusSaved.observe(viewLifecycleOwner) { findNavController().navigateUp() }
    }
}

/** The add and edit screen's arguments: which of the two it is, and the status edited. */
data class AddLogBookStatusArgs(val viewType: LogBookStatusHeaderType, val tripStatus: TripStatus?) : NavArgs {
    /**
     * Reads the keys that LogBookStatusFragmentDirections writes; viewType is required, while
     * tripStatus may be absent, as it is when adding.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AddLogBookStatusArgs(
            BundleCompat.getSerializable(bundle, "viewType", LogBookStatusHeaderType::class.java)!!,
            BundleCompat.getParcelable(bundle, "tripStatus", TripStatus::class.java)
        )
    }
}
