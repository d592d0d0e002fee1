/*
 * Mutable camera entry with an id, an activation flag and a URL, all defaulted.
 */
package com.syleno.enduser.data.livevision

data class CameraListItems(
    var cameraID: String = "",
    var activation: Boolean = false,
    var url: String = ""
)
