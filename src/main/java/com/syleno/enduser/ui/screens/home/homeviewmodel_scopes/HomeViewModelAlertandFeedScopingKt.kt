/*
 * Declares two shared string constants; JvmName fixes their Java-visible class name.
 */
@file:JvmName("HomeViewModelAlertandFeedScopingKt")

package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes

const val EmptyString = ""

const val NintyNinePlus = "99+"
