package com.syleno.enduser.repository.definitions

/**
 * A failed request: the error, an optional payload, its kind, and the action that tries again.
 */
class ErrorState(
    val error: Throwable,
    val payload: Any? = null,
    val type: ErrorType,
    val retry: () -> Unit
) : FeaturesResult
