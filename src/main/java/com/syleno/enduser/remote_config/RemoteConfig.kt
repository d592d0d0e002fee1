package com.syleno.enduser.remote_config

import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.platform_services.remote_config.model.Versions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's Remote Config values, and the preferences where what was read from them is kept.
 */
@Singleton
class RemoteConfig @Inject constructor(val store: PreferencesManager) {

    val firebaseRemoteConfig: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()

    /**
     * Reads the "versions" value (JSON text) and hands it to onVersions; nothing is handed on
     * when there is no value. Unreadable text throws JsonSyntaxException.
     */
    fun onVersionsFetched(firebaseRemoteConfig: FirebaseRemoteConfig, onVersions: (Versions) -> Unit) {
        Gson().fromJson(firebaseRemoteConfig.getString("versions"), Versions::class.java)?.let(onVersions)
    }
}
