package com.syleno.enduser.repository

import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager

/**
 * The parameters of a server call: the signed-in user's ids from the stored login, then the
 * call's own values.
 */
internal fun PreferencesManager.sessionParams(vararg values: Pair<String, Any?>): Map<String, Any?> {
    val login = loginModel
    return linkedMapOf<String, Any?>(
        "user_id" to login?.out_user_id,
        "client_user_id" to login?.out_client_user_id,
        "server_id" to login?.out_server_id
    ).apply { putAll(values) }
}
