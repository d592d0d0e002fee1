package ct.platform_services.location

/** How often the phone's location is asked for: the wanted and the fastest accepted interval, in milliseconds. */
data class LocationRequestConfig(
    val waitTimePerLocation: Long,
    val waitTimeFastestLocation: Long,
)
