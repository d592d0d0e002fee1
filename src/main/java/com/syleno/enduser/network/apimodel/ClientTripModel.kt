/*
 * Pairs a user id with a month count, which is 3 when not given.
 */
package com.syleno.enduser.network.apimodel

data class ClientTripModel(
    var user_id: Int = 0,
    var months: Int = 3
)
