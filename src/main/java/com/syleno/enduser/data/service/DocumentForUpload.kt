/*
 * Pairs a document string with an integer id and a list of upload-screen integers.
 */
package com.syleno.enduser.data.service

data class DocumentForUpload(
    val id: Int,
    val document: String,
    val uploadScreens: List<Int> = listOf()
)
