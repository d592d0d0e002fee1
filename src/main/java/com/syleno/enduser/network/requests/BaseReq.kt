/*
 * Generic request envelope; version defaults to "2.0" and id to "10".
 */
package com.syleno.enduser.network.requests

data class BaseReq<Params>(
    val params: List<Params>,
    val version: String = "2.0",
    val method: String?,
    val id: String="10"
)
