/*
 * Wraps HomeFragment.handleLogout as a one-argument function bound to a given fragment; invoke
 * passes the nullable Boolean through unchanged.
 */
package com.syleno.enduser.ui.screens.home

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class HandleLogoutReference(receiver: HomeFragment) :
    FunctionReferenceImpl(
        1,
        receiver,
        HomeFragment::class.java,
        "handleLogout",
        "handleLogout(Ljava/lang/Boolean;)V",
        0,
    ),
    Function1<Boolean?, Any?> {
    override fun invoke(repeated: Boolean?) {
        (this.receiver as HomeFragment).handleLogout(repeated)
    }
}
