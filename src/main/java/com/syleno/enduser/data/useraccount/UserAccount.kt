/*
 * Identifies a user account and whether its client is private or business.
 */
package com.syleno.enduser.data.useraccount

data class UserAccount(
    val userId: String,
    val name: String,
    val clientType: Type,
) {
    enum class Type {
        PRIVATE,
        BUSINESS
    }
}
