package com.syleno.enduser.data.daterangepicker

import ct.utils.strings.StringRef

/**
 *
 * Custom attributes/styling for Date Range Picker UI
 *
 */
data class DateRangePickerCustomAttributes(
    val confirmButtonLabel: StringRef? = null,
    val confirmButtonColor: Int? = null,
    val cancelButtonLabel: StringRef? = null,
    val cancelButtonColor: Int? = null,
    val titleTextColor: Int? = null,
    val hideTitle: Boolean = false,
    val headerSelectionTextColor: Int? = null,
    val headerSpiel: StringRef? = null,
)
