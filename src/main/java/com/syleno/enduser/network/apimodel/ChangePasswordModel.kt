/*
 * Holds the result and message of a password change, with a toString that quotes both.
 */
package com.syleno.enduser.network.apimodel

data class ChangePasswordModel(
    var out_result: String = "",
    var out_message: String = ""
){
    override fun toString(): String {
        return "ChangePasswordModel(out_result='$out_result', out_message='$out_message')"
    }
}
