package com.syleno.enduser.network.base

/**
 * The status of a NetworkState.
 */
enum class Status {
    FAILED
}
