/*
 * Account states, each paired with a fixed integer code from 0 to 2.
 */
package com.syleno.enduser.network.apimodel.login

enum class AccountStatus(val value: Int) {
    ALLOWED(0),
    DISABLED(1),
    WARNING(2)
}
