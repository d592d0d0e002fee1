package com.google.android.gms.internal.mlkit_vision_common

import android.text.InputType
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.syleno.enduser.utils.ContactType

/** The app's contact-field helpers (R8 moved them here). */
object i {

    /** Calls [onSelected] when another tab is selected. */
    fun b(tabLayout: TabLayout, onSelected: (TabLayout.Tab) -> Unit) {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = onSelected(tab)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /** Sets the field's keyboard for the contact type: an e-mail address or a phone number. */
    fun c(layout: TextInputLayout, type: ContactType) {
        layout.editText?.inputType = when (type) {
            ContactType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> InputType.TYPE_CLASS_PHONE
        }
    }
}
