/*
 * Shows one banner from its MoeBottomSheetData. The title string comes from the banner kind and
 * the body from the bullets, or else the one line. Closing a success banner posts an empty
 * "SUCCESS_DIALOG" result to the parent fragment manager; an error banner posts nothing.
 */
package com.syleno.enduser.ui.screens.product_services.book_a_service

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.syleno.enduser.databinding.BottomSheetMoeBannerBinding
import com.syleno.enduser.ui.base.dialog.BaseDialogFragment
import com.syleno.fleet.R

/**
 * A banner sheet showing [data]'s text; a success sheet, once closed, answers under "SUCCESS_DIALOG".
 */
class MoeBottomSheet(private val data: MoeBottomSheetData? = null) : BaseDialogFragment<Unit, BottomSheetMoeBannerBinding>() {

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        BottomSheetMoeBannerBinding.inflate(inflater, container, false)

    override fun bindContent() {
        // With no data the sheet closes at once instead of showing an empty banner.
        val data = data ?: return dismiss()
        binding.moeBannerTitle.setText(if (data.cause == MoeBottomSheetData.Banner.Error) R.string.lbl_booking_service_error_title else R.string.lbl_book_a_service)
        // Bullets win when both texts are set; with neither, the body text is null.
        binding.moeBannerText.text = (data.sn.bullets ?: data.sn.txt)?.asString(requireContext())
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Sent on every dismissal of a success banner, whether by a button, a swipe or back.
        if (data?.cause == MoeBottomSheetData.Banner.Success) parentFragmentManager.setFragmentResult("SUCCESS_DIALOG", bundleOf())
    }

    companion object {
        /**
         * The tag openMoeBottomSheet shows the sheet under.
         */
        const val TAG = "MOE_BOTTOM_SHEET"
    }
}

/** Shows [data] in a banner sheet over this fragment. */
fun Fragment.openMoeBottomSheet(data: MoeBottomSheetData) = MoeBottomSheet(data).show(parentFragmentManager, MoeBottomSheet.TAG)
