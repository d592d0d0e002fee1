/*
 * Describes one selectable download format, its share file type, error message and tracking name.
 */
package com.syleno.enduser.data.trips

data class DownLoadOptions(val name:String,val format:String, val fileTypeForShare:String, val errorMessage: Int,val trackingName: String,var isSelected:Boolean = false)
