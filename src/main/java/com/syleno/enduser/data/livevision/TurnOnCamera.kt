/*
 * Holds a unit type, a state string and one HTTPS URL nested in Urls.
 */
package com.syleno.enduser.data.livevision

data class
TurnOnCamera(
    val unit_type: String,
    val url: Urls,
    val state: String
) {
    data class Urls(
        val url_https: String
    )
}
