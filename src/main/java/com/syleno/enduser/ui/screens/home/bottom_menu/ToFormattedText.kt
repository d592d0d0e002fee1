package com.syleno.enduser.ui.screens.home.bottom_menu

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** This text with its HTML markup (bold, line breaks ...) applied, as a label shows it. */
fun String.toFormattedText(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
