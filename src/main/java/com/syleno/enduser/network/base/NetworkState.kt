package com.syleno.enduser.network.base

import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import ct.utils.strings.StringRef

/**
 * The state of a list's request: its status and, when it failed, the error.
 */
data class NetworkState(
    val status: Status,
    val error: Throwable? = null
) {
    /**
     * The error's text: the server's message when it sent one, else the general error text.
     */
    fun errorMessage(): StringRef = when (val e = error) {
        is InternalException.ApiError -> e.messageRef ?: e.message?.let { R3.c(it) }
        is InternalException.ServerError -> e.messageRef ?: e.message?.let { R3.c(it) }
        else -> null
    } ?: R3.b(R.string.general_error, null)
}
