/*
 * Binds handlePaymentNotice to one HomeFragment as a (PaymentDetails?) -> Any? function value.
 * Each argument, null included, goes to that fragment.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.network.apimodel.login.PaymentDetails
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class HandlePaymentNoticeReference(receiver: HomeFragment) :
    FunctionReferenceImpl(1, receiver, HomeFragment::class.java, "handlePaymentNotice", "handlePaymentNotice(Lcom/syleno/enduser/network/apimodel/login/PaymentDetails;)V", 0),
    Function1<PaymentDetails?, Any?> {
    override fun invoke(details: PaymentDetails?) {
        (this.receiver as HomeFragment).handlePaymentNotice(details)
    }
}
