/*
 * Restyles the trip floating button for each SpinnerState, using layoutTrip's own binding for its
 * container, icon, download icon, progress circle and indicator. A download state shows a rotating
 * download icon on an orange button. A timed state draws a 20-second countdown circle, resumed
 * from the state's start time, and may launch the state's running action. Reset and disabled
 * states return to a white button, and the disabled one is dimmed and not enabled. Exceptions
 * thrown in the download branch and in the countdown setup are passed to r3.a instead of
 * propagating.
 */
package com.syleno.enduser.ui.screens.home

import android.content.res.ColorStateList
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.ui.components.views.CompletedAction
import com.syleno.enduser.ui.components.views.DisabledState
import com.syleno.enduser.ui.components.views.DownloadState
import com.syleno.enduser.ui.components.views.ResetState
import com.syleno.enduser.ui.components.views.RunningAction
import com.syleno.enduser.ui.components.views.SpinnerActionCoroutine
import com.syleno.enduser.ui.components.views.SpinnerState
import com.syleno.enduser.ui.components.views.TimedSpinnerState
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.r3
import ct.uicomponents.views.CircleAnimation
import kotlinx.coroutines.launch

internal fun HomeFragment.onSpinnerStateChanged(state: SpinnerState) {
    val view = binding.layoutTrip
    // This local shadows the fragment's binding, so every binding reference below reaches
    // layoutTrip's child views, not the fragment's.
    val binding = view.binding
    val context = view.context
    val iconRes = view.iconRes

    // The branches reuse the same child views, so each one sets its own icon image, tint, padding
    // and alpha and its container tint.
    when (state) {
        is DownloadState -> {
            view.isEnabled = true
            // If any call here throws, the remaining styling in this block is skipped and the
            // exception goes to r3.a.
            try {
                binding.container.background.setTint(ContextCompat.getColor(context, R.color.syleno_orange))

                binding.icon.apply {
                    setImageResource(R.drawable.ic_download)
                    imageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                    // This state passes 12f to I3.a for each side, where the other states pass
                    // 10f.
                    setPadding(
                        I3.a(12f),
                        I3.a(12f),
                        I3.a(12f),
                        I3.a(12f)
                    )
                    alpha = 1.0f
                }

                // fillAfter keeps the final transform when the animation ends, and the linear
                // interpolator turns the icon at a constant speed.
                val rotation = AnimationUtils.loadAnimation(context, R.anim.rotate)
                    .apply {
                        fillAfter = true
                        interpolator = LinearInterpolator()
                    }

                binding.downloadIcon.apply {
                    startAnimation(rotation)
                    visibility = View.VISIBLE
                }

                // The countdown circle is hidden while the download icon is shown.
                binding.progressCircle.apply {
                    visibility = View.GONE
                }
            } catch (e: Exception) {
                r3.a(e)
            }
        }

        is TimedSpinnerState -> {
            view.isEnabled = true
            binding.container.background.setTint(ContextCompat.getColor(context, R.color.syleno_orange))

            binding.icon.apply {
                setImageResource(iconRes)
                imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                setPadding(I3.a(10f), I3.a(10f), I3.a(10f), I3.a(10f))
                alpha = 1.0f
            }
            view.clearAnimations()

            try {
                // The full countdown lasts 20000 ms, which is 20 seconds.
                val circleDuration = 20000L

                binding.progressCircle.apply {
                    val animation = CircleAnimation(this, R.color.white)
                    // state.startTime is compared with System.currentTimeMillis, so it is treated
                    // as epoch milliseconds.
                    val elapsed = System.currentTimeMillis() - state.startTime
                    // Continue the countdown circle from the time already elapsed
                    if (elapsed >= 0 && elapsed < circleDuration) {
                        // For example, if 5000 ms have elapsed, the circle runs for 15000 ms and
                        // starts at a sweep of 5000 * 360 / 20000 = 90 degrees.
                        animation.duration = circleDuration - elapsed
                        animation.sweepAngle = elapsed * 360f / circleDuration
                    } else {
                        // A negative elapsed time or one of 20000 ms or more draws the full circle
                        // at once, with zero duration.
                        animation.sweepAngle = 360f
                        animation.duration = 0
                    }
                    visibility = View.VISIBLE
                    startAnimation(animation)
                }
            } catch (e: Exception) {
                r3.a(e)
            }

            // The nested action is nullable, and each of the three cases handles the indicator
            // separately.
            when (val action = state.action) {
                is RunningAction -> {
                    H3.f(binding.indicator, null)
                    // The safe calls leave job null when H3.b(view) returns null, and the check
                    // below depends on that.
                    val job = H3.b(view)?.lifecycleScope?.launch {
                        com.syleno.enduser.ui.components.views.SpinnerActionCoroutine(action, view)
                    }
                    // Without a lifecycle owner the action cannot run, so the indicator is hidden again
                    if (job == null) {
                        H3.c(binding.indicator, null)
                    }
                }
                is CompletedAction -> {
                    // A completed action gets the same indicator call as a running one, but no
                    // coroutine is launched.
                    H3.f(binding.indicator, null)
                }
                null -> {
                    H3.c(binding.indicator, null)
                }
            }
        }

        is ResetState -> {
            // Reset uses a black icon on a white container and leaves the button enabled.
            view.clearAnimations()
            binding.icon.apply {
                setImageResource(iconRes)
                imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black))
                setPadding(I3.a(10f), I3.a(10f), I3.a(10f), I3.a(10f))
                alpha = 1.0f
            }
            binding.container.background.setTint(ContextCompat.getColor(context, R.color.white))
            H3.c(binding.indicator, null)
            view.isEnabled = true
        }

        is DisabledState -> {
            view.clearAnimations()
            binding.icon.apply {
                // Disabled uses disabledIconRes instead of iconRes, at alpha 0.26.
                setImageResource(view.disabledIconRes)
                imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black))
                setPadding(I3.a(10f), I3.a(10f), I3.a(10f), I3.a(10f))
                alpha = 0.26f
            }
            binding.container.background.setTint(ContextCompat.getColor(context, R.color.white))
            H3.c(binding.indicator, null)
            // The view is disabled only after its styling is applied.
            view.isEnabled = false
        }
    }
}
