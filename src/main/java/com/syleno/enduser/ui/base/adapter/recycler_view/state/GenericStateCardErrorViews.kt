package com.syleno.enduser.ui.base.adapter.recycler_view.state

import android.view.View
import android.widget.TextView

/** The icon and message of one of a [GenericStateCard]'s states (no items, or an error). */
class GenericStateCardErrorViews(val iconView: View, val messageView: TextView)
