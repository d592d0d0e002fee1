/*
 * Distinguishes the two kinds of update dialog: forced and warning.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes

enum class UpdateDialog{
    FORCE,
    WARNING
}
