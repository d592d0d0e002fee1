package _COROUTINE

import unnamed.AppStateActionType
import java.util.Locale

/** The register of the app's feature toggles (R8 moved it here). */
object AppRegister {
    /**
     * Whether [type] is on. [value] is what the caller knows of it: the fleet's own flag (false turns it
     * off), or the user's country code for a toggle limited to some countries; null leaves the default.
     */
    @JvmStatic
    fun isEnabled(type: AppStateActionType, value: Any?): Boolean = when (value) {
        is Boolean -> value
        is String -> type.countries.isEmpty() || value.lowercase(Locale.ROOT) in type.countries
        else -> type.countries.isEmpty()
    }
}
