/*
 * Hosts the test-drive booking screen by inflating its binding and setting the toolbar title from
 * a string resource. Given BaseActivity as its argument, Hilt generates Hilt_BookTestDriveActivity
 * on top of BaseActivity, and this class extends it.
 */
package com.syleno.enduser.ui.screens.product_services.book_test_drive

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.ActivityBookTestDriveBinding
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class BookTestDriveActivity : Hilt_BookTestDriveActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding =
        ActivityBookTestDriveBinding.inflate(layoutInflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        // The cast is needed because inflateLayout returns a plain ViewBinding.
        initToolbar(
            title = R3.b(R.string.lbl_book_a_test_drive, null),
            toolbar = (binding as ActivityBookTestDriveBinding).toolbar
        )
    }

    override val closeKeyboardOnScroll: Boolean = false
}
