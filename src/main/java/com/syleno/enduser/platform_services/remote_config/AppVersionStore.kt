package com.syleno.enduser.platform_services.remote_config

import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager

/**
 * The app-version check's state, read from the preferences: when the versions were last fetched,
 * the newest version the user was warned about, and when that warning was shown.
 */
class AppVersionStore(preferencesManager: PreferencesManager) {
    val fetchTime: Long = preferencesManager.sharedPreferences.getLong(KEY_FETCH_TIME, 0L)
    val savedVersion: Int = preferencesManager.sharedPreferences.getInt(KEY_SAVED_VERSION, -1)
    val warningTime: Long = preferencesManager.sharedPreferences.getLong(KEY_WARNING_TIME, 0L)

    /**
     * Records a fetch made now; with a version, also that the user was warned about it now.
     */
    fun save(preferencesManager: PreferencesManager, version: Int?) {
        val now = System.currentTimeMillis()
        PreferencesManager.put(preferencesManager.sharedPreferences, KEY_FETCH_TIME, now)
        if (version != null) {
            PreferencesManager.put(preferencesManager.sharedPreferences, KEY_SAVED_VERSION, version)
            PreferencesManager.put(preferencesManager.sharedPreferences, KEY_WARNING_TIME, now)
        }
    }

    private companion object {
        const val KEY_FETCH_TIME = "app_version_fetch_time"
        const val KEY_SAVED_VERSION = "app_version_saved"
        const val KEY_WARNING_TIME = "app_version_warning_time"
    }
}
