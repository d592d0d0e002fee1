/*
 * Builds a row with an optional icon, title and divider. The constructor inflates the layout,
 * reads three values from the navDrawerRow styleable into fields, and calls updateViews.
 * updateViews applies all three fields to the binding. Each setter changes one field and then
 * re-applies the whole row. A value of -1 marks an icon or title as absent.
 */
package com.syleno.enduser.ui.screens.features.contactus

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

import com.syleno.enduser.databinding.ItemContactUsBinding
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3

import ct.uicomponents.NavDrawerStyleables
import ct.uicomponents.navigation_drawer.NavDrawerNormalRow
import ct.uicomponents.navigation_drawer.NavDrawerSection

class ContactUsItemView : FrameLayout {
    private val binding: ItemContactUsBinding
    /**
     * -1 is the absent marker that updateViews checks in place of a resource id.
     */
    private  var iconRes: Int = -1
    private  var titleRes: Int = -1
    private var showDivider: Boolean = true


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflated without attaching so the call returns the row's own root, which bind needs;
        // attaching would return this FrameLayout instead.
        val view = LayoutInflater.from(context).inflate(R.layout.item_contact_us, this, false)
        addView(view)
        binding = ItemContactUsBinding.bind(view)
        // Attribute indices: 0 = show divider, 1 = icon, 2 = title
        context.theme.obtainStyledAttributes(
            attrs,
            NavDrawerStyleables.navDrawerRow,
            0, 0
        )
            .apply {
                try {
                    // A missing attribute leaves the field at -1, so that element starts hidden.
                    if (hasValue(1))
                        getResourceId(1, -1).apply {
                            iconRes = this
                        }
                    if (hasValue(2))
                        getResourceId(2, -1).apply {
                            titleRes = this
                        }
                    // Defaults to true, so the divider shows unless the XML turns it off.
                    showDivider = getBoolean(0, true)
                    updateViews()
                } finally {
                    // Recycled in finally so the styled attributes are released even if reading
                    // one throws.
                    recycle()
                }
            }
    }

    private fun updateViews() {
        binding.icon.let { icon ->
            // H3.d hides the view, H3.f shows it
            if (iconRes == -1) H3.d(icon)
            else {
                H3.f(icon, null)
                // Resolved with the context theme so theme attributes inside the drawable take
                // effect.
                icon.setImageDrawable(ResourcesCompat.getDrawable(resources, iconRes, context.theme))
            }
        }
        binding.title.let { title ->
            if (titleRes == -1) H3.d(title)
            else {
                H3.f(title, null)
                title.text = context.resources.getString(titleRes)
            }
        }
        H3.e(binding.divider, showDivider)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only when the view whose visibility changed is a NavDrawerNormalRow and this view's
        // direct parent is a NavDrawerSection does the section recompute its dividers.
        if(changedView is NavDrawerNormalRow && parent is NavDrawerSection)
            (parent as NavDrawerSection).updateDividerVisibility()
    }
    fun setIcon(@DrawableRes icon: Int) {
        // Re-applies every field, not just the icon; passing -1 hides the icon.
        iconRes = icon
        updateViews()
    }

    fun setTitle(@StringRes title: Int) {
        // As with setIcon, passing -1 hides the title.
        titleRes = title
        updateViews()
    }
}
