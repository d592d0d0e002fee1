/*
 * Shows a time dialog whose hour, minute and second fields start at the current local time, with
 * the OK button enabled only while validState is true. The view model is taken from the parent
 * fragment, so the dialog has to be shown as a child fragment or requireParentFragment throws.
 * Watchers and click listeners each get this dialog plus an index. They are attached in
 * onViewCreated and the watchers are detached in onDestroyView. TimeResult carries a chosen
 * LocalTime through a Parcel.
 */
package com.syleno.enduser.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import com.syleno.enduser.databinding.DialogTimePickerBinding
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.product_services.livevision.events.request.FootageRequestViewModel
import com.syleno.fleet.R
import java.time.LocalTime

class TimeSelectionDialog : BaseBindingDialogFragment<DialogTimePickerBinding>() {

    private val viewModel: FootageRequestViewModel by viewModels(ownerProducer = { requireParentFragment() })
    val resultBundle = Bundle()
    /**
     * Starts false; onViewCreated sets it true once the fields are filled, and every later value
     * is copied to the OK button's enabled flag.
     */
    val validState = MutableLiveData(false)

    /**
     * The index tells each watcher which field it serves: 0 hour, 1 minute, 2 second.
     */
    private val hourWatcher = TimeWatcher(this@TimeSelectionDialog, 0)
    private val minuteWatcher = TimeWatcher(this@TimeSelectionDialog, 1)
    private val secondWatcher = TimeWatcher(this@TimeSelectionDialog, 2)

    override fun getViewModel(): BaseViewModel = viewModel

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): DialogTimePickerBinding =
        DialogTimePickerBinding.inflate(inflater, null, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.AppTheme_AlertDialog)
    }

    override val isCustomSize: Boolean get() = false
    override val customWidth: Int get() = 0

    override val isFullScreen: Boolean get() = false

    override val isFullWidth: Boolean get() = false

    /**
     * Watchers are removed before super.onDestroyView, while the binding is still reachable.
     */
    override fun onDestroyView() {
        binding.hour.removeTextChangedListener(hourWatcher)

        binding.minute.removeTextChangedListener(minuteWatcher)

        binding.second.removeTextChangedListener(secondWatcher)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The attributes object is assigned back so the window applies the MATCH_PARENT width;
        // editing the returned copy alone would not resize it.
        dialog?.window?.attributes = dialog?.window?.attributes?.also {
            it.width = LinearLayout.LayoutParams.MATCH_PARENT
        }
        // Index 0 marks the OK button and 1 the Cancel button for the shared listener type.
        binding.txtOk.setOnClickListener(DialogClickListener(this, 0))
        binding.txtCancel.setOnClickListener(DialogClickListener(this, 1))
        // Values are written without zero padding, e.g. 09:05:03 fills the fields with 9, 5 and 3.
        binding.hour.setText(LocalTime.now().hour.toString())
        binding.minute.setText(LocalTime.now().minute.toString())
        binding.second.setText(LocalTime.now().second.toString())
        validState.value = true

        validState.observe(viewLifecycleOwner) {
            binding.txtOk.isEnabled = it
        }

        // Watchers are added only after the initial setText calls, so filling in the current time
        // does not trigger them.
        binding.hour.addTextChangedListener(hourWatcher)
        binding.minute.addTextChangedListener(minuteWatcher)
        binding.second.addTextChangedListener(secondWatcher)
    }

    @Keep
    data class TimeResult(val time: LocalTime) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The time is written as a single Serializable value, so the creator has to read back
            // exactly that one value.
            parcel.writeSerializable(time)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TimeResult> = TimeResultCreator()
        }
    }
}
