package com.syleno.enduser.ui.components.views

/** What a counting-down spinner shows beside its circle. */
sealed interface SpinnerAction

/** A refresh is being retried: the spinner's indicator shows while it runs. */
class RunningAction : SpinnerAction

/** The last refresh ended without new data, as while offline: the indicator stays shown. */
object CompletedAction : SpinnerAction
