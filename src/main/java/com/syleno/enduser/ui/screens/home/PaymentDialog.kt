/*
 * Builds the payment notice dialog with a single close button.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.network.apimodel.login.PaymentDetails
import com.syleno.fleet.R
import ct.uicomponents.dialog.generic.GenericDialog
import ct.utils.strings.StringRef

const val PAYMENT_DIALOG = "PAYMENT_DIALOG"

/** The payment notice: the account's balance due, its payment reference and the payment links. */
fun paymentDialog(paymentDetails: PaymentDetails, inApp: Boolean): GenericDialog = GenericDialog().apply {
    setTitle(StringRef(R.string.payment_notice_title))
    // The message takes the balance, the reference and the payment link as its three arguments.
    setMessage(StringRef(R.string.payment_notice_message, args1 = paymentDetails.ozowo.balance,
        args2 = paymentDetails.reference, args3 = paymentDetails.ozowo.paymentLink))
    // Touching outside the dialog cancels it only when inApp is true.
    setCanceledOnTouchOutside(inApp)
    setFirstButton(StringRef(R.string.lbl_close))
}
