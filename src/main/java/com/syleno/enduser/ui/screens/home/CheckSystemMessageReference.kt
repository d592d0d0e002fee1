/*
 * Wraps HomeFragment.checkSystemMessage as a one-argument function bound to a given fragment.
 * invoke passes the nullable LoginModel through unchanged and returns Unit, which fits the Any?
 * result.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.network.apimodel.login.LoginModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CheckSystemMessageReference(receiver: HomeFragment) :
    FunctionReferenceImpl(
        1,
        receiver,
        HomeFragment::class.java,
        "checkSystemMessage",
        "checkSystemMessage(Lcom/syleno/enduser/network/apimodel/login/LoginModel;)V",
        0,
    ),
    Function1<LoginModel?, Any?> {
    override fun invoke(repeated: LoginModel?) {
        (this.receiver as HomeFragment).checkSystemMessage(repeated)
    }
}
