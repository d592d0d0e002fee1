package com.syleno.enduser.ui.screens.product_services.livevision.events.detail

/** What the answer to a permission request asks of the screen. */
sealed class PermissionResult {
    object PermissionGranted : PermissionResult()

    /** Some were refused: [message] tells why the app needs them. */
    class ShowDialogWhitePermission(val message: String) : PermissionResult()

    /** All were refused: [message] tells the user to allow them in the app's settings. */
    class ShowDialogGoToAppSettings(val message: String) : PermissionResult()
}

/** The answer of a multiple-permission request (permission to granted) read as a [PermissionResult]. */
fun Map<String, Boolean>.validatePermissionResult(): PermissionResult = when {
    values.all { it } -> PermissionResult.PermissionGranted
    values.any { it } -> PermissionResult.ShowDialogWhitePermission(STORAGE_MESSAGE)
    else -> PermissionResult.ShowDialogGoToAppSettings("$STORAGE_MESSAGE Allow it in the app's settings.")
}

private const val STORAGE_MESSAGE = "The app needs storage access to save the event's footage."
