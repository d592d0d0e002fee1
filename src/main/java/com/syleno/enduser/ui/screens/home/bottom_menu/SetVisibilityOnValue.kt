/*
 * Maps true to VISIBLE and false to GONE, so a hidden view takes no layout space.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.view.View

suspend fun setVisibilityOnValue(view: View, v: kotlin.Boolean) {
            view.setVisibility(if (v) View.VISIBLE else View.GONE)
        }
