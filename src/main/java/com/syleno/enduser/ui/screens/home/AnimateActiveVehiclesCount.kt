/*
 * Counts the active-vehicles label from the number it shows now to the view model's current count.
 * The count runs over one second, and the text is rewritten on every animation frame.
 */
package com.syleno.enduser.ui.screens.home

import android.animation.ValueAnimator
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.flow.MutableStateFlow

internal fun HomeFragment.animateActiveVehiclesCount() {
    val binding = this.binding
    val textView: AppCompatTextView =
        binding.txtActiveVehicles as AppCompatTextView
    val endValue: MutableStateFlow<Int> = mHomeViewModel.vehicleScope.txtActiveVehicles
    // Text that is not a number, such as an empty label, starts the count at 0.
    val startValue: Int = try {
        textView.text.toString()
            .toInt()
    } catch (numberFormatException: NumberFormatException) {
        0
    }
    val valueAnimator: ValueAnimator = ValueAnimator.ofInt(
        startValue,
        endValue.value
    )
    valueAnimator.duration = 1000
    valueAnimator.addUpdateListener {
        val animatedValue = valueAnimator.animatedValue as Int
        textView.text = animatedValue.toString()
    }
    valueAnimator.start()
}
