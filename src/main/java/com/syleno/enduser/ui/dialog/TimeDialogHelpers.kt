package com.syleno.enduser.ui.dialog

import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import java.time.LocalTime

/** The key of the time picked in [TimeSelectionDialog]'s result bundle. */
const val TIME_RESULT_KEY = "time_result"

/** The request key of [TimeSelectionDialog]'s result. */
const val TIME_PICKER_REQUEST = "TIME_PICKER_DIALOG"

/**
 * Checks a field of [TimeSelectionDialog] as it is typed, one [code] a field (0 hour, 1 minute,
 * 2 second): OK is enabled while all three hold a time.
 */
class TimeWatcher(private val dialog: TimeSelectionDialog, private val code: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        dialog.validState.value = dialog.pickedTime() != null
    }
}

/** The time typed in [TimeSelectionDialog]'s fields; null unless each is a number in its range. */
fun TimeSelectionDialog.pickedTime(): LocalTime? {
    val hour = binding.hour.text?.toString()?.toIntOrNull() ?: return null
    val minute = binding.minute.text?.toString()?.toIntOrNull() ?: return null
    val second = binding.second.text?.toString()?.toIntOrNull() ?: return null
    if (hour !in 0..23 || minute !in 0..59 || second !in 0..59) return null
    return LocalTime.of(hour, minute, second)
}

/** [TimeSelectionDialog]'s buttons, one [code] each: 0 hands the time typed to the screen that asked, 1 cancels. */
class DialogClickListener(private val dialog: TimeSelectionDialog, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (code == 0) {
            val time = dialog.pickedTime() ?: return
            dialog.resultBundle.putParcelable(TIME_RESULT_KEY, TimeSelectionDialog.TimeResult(time))
            dialog.parentFragmentManager.setFragmentResult(TIME_PICKER_REQUEST, dialog.resultBundle)
        }
        dialog.dismiss()
    }
}

/** Reads a [TimeSelectionDialog.TimeResult] back: its time, written as one serializable value. */
class TimeResultCreator : Parcelable.Creator<TimeSelectionDialog.TimeResult> {
    override fun createFromParcel(parcel: Parcel): TimeSelectionDialog.TimeResult =
        TimeSelectionDialog.TimeResult(readTime(parcel))

    override fun newArray(size: Int): Array<TimeSelectionDialog.TimeResult?> = arrayOfNulls(size)

    @Suppress("DEPRECATION")
    private fun readTime(parcel: Parcel): LocalTime = parcel.readSerializable() as LocalTime
}
