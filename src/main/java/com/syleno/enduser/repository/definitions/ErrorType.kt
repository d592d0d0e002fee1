package com.syleno.enduser.repository.definitions

/**
 * What kind of failure an ErrorState holds.
 */
enum class ErrorType {
    NETWORK
}
