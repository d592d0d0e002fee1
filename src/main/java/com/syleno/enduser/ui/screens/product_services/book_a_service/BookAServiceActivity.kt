/*
 * Shows the book-a-service screen. It inflates its binding and gives the toolbar the title built
 * by R3.b from lbl_book_a_service.
 */
package com.syleno.enduser.ui.screens.product_services.book_a_service

import android.os.Bundle
import android.view.LayoutInflater
import com.syleno.enduser.databinding.BookAServiceBinding
import com.syleno.enduser.ui.base.BaseViewBindingActivity
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint

/**
 * Activity for booking a service.
 */
@AndroidEntryPoint(BaseViewBindingActivity::class)
class BookAServiceActivity : Hilt_BookAServiceActivity<BookAServiceBinding>() {
    /**
     * Returning false turns off closing the keyboard on scroll for this screen.
     */
    override val closeKeyboardOnScroll: Boolean
        get() = false

    override fun inflateLayout(layoutInflater: LayoutInflater): BookAServiceBinding =
        BookAServiceBinding.inflate(layoutInflater)

    /**
     * No back-action lambda is passed here, unlike the vehicle picker's toolbar.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        initToolbar(R3.b(R.string.lbl_book_a_service, null), binding.toolbar)
    }
}
