package com.syleno.enduser.ui.components.views

/** What a refresh spinner button shows. */
sealed interface SpinnerState

/** The spinner at rest, ready to be tapped. */
object ResetState : SpinnerState

/** The spinner while the first data is being downloaded. */
object DownloadState : SpinnerState

/** The spinner greyed out and not tappable, as while offline. */
object DisabledState : SpinnerState

/** A spinner counting down to its next refresh from [startTime] (epoch ms), with the [action] it shows meanwhile. */
abstract class TimedSpinnerState : SpinnerState {
    abstract val startTime: Long
    abstract val action: SpinnerAction?
}
