/*
 * Exposes HomeFragment.handleShowUserFeedbackPopup as a one-argument function bound to a specific
 * fragment. A UserFeedbackVM, possibly null, can then reach the popup handler through a plain
 * Function1 callback.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.ui.screens.home.view_models_controlers.UserFeedbackVM
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class HandleUserFeedbackPopupReference(receiver: HomeFragment) :
    FunctionReferenceImpl(
        1,
        receiver,
        HomeFragment::class.java,
        "handleShowUserFeedbackPopup",
        "handleShowUserFeedbackPopup(Lcom/syleno/enduser/ui/screens/home/view_models_controlers/UserFeedbackVM;)V",
        0,
    ),
    Function1<UserFeedbackVM?, Any?> {
    override fun invoke(repeated: UserFeedbackVM?) {
        (this.receiver as HomeFragment).handleShowUserFeedbackPopup(repeated)
    }
}
