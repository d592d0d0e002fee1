/*
 * Three result constants, marked @Keep so code shrinking leaves the enum and its constant names
 * intact.
 */
package ct.platform_services.enums

import androidx.annotation.Keep

@Keep
enum class LocationResultTypes {
    RESOLVABLE_MISSING_SERVICES,
    MISSING_SERVICES,
    SERVICES_OK
}
