package ct.utils.extension.converters

/** The unit distances and speeds are shown in: kilometres (km/h) or miles (mph). */
enum class DistanceUnit {
    KILOMETER,
    MILES
}
