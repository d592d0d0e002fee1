package com.syleno.enduser.ui.screens.product_services.book_a_service

/** A banner the book-a-service form shows once. */
sealed class BookAServiceUIEvent {
    /** The booking failed: [message] is a string resource (-1 for none), [messageString] the server's words. */
    data class ShowBannerError(val message: Int = -1, val messageString: String? = null) : BookAServiceUIEvent()

    object ShowBannerSuccess : BookAServiceUIEvent()
}
