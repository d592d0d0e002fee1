/*
 * Fetches remote config app versions when forced or when `O3.a` accepts the stored fetch time. The
 * callback saves the version store and checks the Android "fleet" entries against 5711. It posts
 * FORCE or WARNING to the dialog LiveData, or nothing.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes

import androidx.lifecycle.MutableLiveData

import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.platform_services.remote_config.AppVersionStore
import com.syleno.enduser.platform_services.remote_config.model.Versions
import com.syleno.enduser.remote_config.RemoteConfig
import com.google.android.gms.internal.mlkit_vision_common.O3
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.gson.JsonSyntaxException

fun checkAppVersionUpdateExt(
    remoteConfig: RemoteConfig,
    preferencesManager: PreferencesManager,
    force: Boolean = false,
    _showUpdateDialog: MutableLiveData<UpdateDialog?>,
) {
    val versionStore = remoteConfig.store.versionStore()

    // 12 hours
    if (force || O3.a(43200000L, versionStore.fetchTime)) {

        // Binds the store, preferences and LiveData into a callback that `onVersionsFetched` calls
        // with the parsed `Versions`.
        val onVersions = VersionsCallback(versionStore, preferencesManager, _showUpdateDialog)

        try {
            val firebaseRemoteConfig = remoteConfig.firebaseRemoteConfig
            // The listener runs later, once the fetch completes whether it succeeded or not, so
            // this try covers only setting the listener up.
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { remoteConfig.onVersionsFetched(firebaseRemoteConfig, onVersions) }
        } catch (e: JsonSyntaxException) {
            r3.a(e)
        }
    }
}

private fun VersionsCallback(
    versionStore: AppVersionStore,
    preferencesManager: PreferencesManager,
    showUpdateDialog: MutableLiveData<UpdateDialog?>,
): (Versions) -> Unit = { versions: Versions ->
    onVersionsLoaded(versionStore, preferencesManager, versions, showUpdateDialog)
}

private fun onVersionsLoaded(
    versionStore: AppVersionStore,
    preferencesManager: PreferencesManager,
    versions: Versions,
    showUpdateDialog: MutableLiveData<UpdateDialog?>,
) {
        versionStore.save(preferencesManager, null)
        handleVersionsCheck( preferencesManager, versions, showUpdateDialog)
}

private fun handleVersionsCheck(
    preferencesManager: PreferencesManager,
    versions: Versions,
    _showUpdateDialog: MutableLiveData<UpdateDialog?>
) {
        // Only "fleet" entries whose version is above 5711 are considered.
        val list =
            versions.android.filter { it.variant == "fleet" && it.version > 5711 }

        // FORCE wins over any warning and returns without saving anything.
        if (list.any { it.forceVersion > 5711 }) {
            _showUpdateDialog.postValue(UpdateDialog.FORCE)
            return
        }
        // Gives -1 for an empty list, so the next check fails; with entries 5720 and 5800 it gives
        // 5800.
        val version = list.maxByOrNull { it.version }?.version ?: -1

        if (version > -1 && version > 5711) {
            val versionStore = preferencesManager.versionStore()
            // 24 hours
            val warningExpired = O3.a(86400000L, versionStore.warningTime)

            // Example: with 5800 saved and 5800 available, the warning shows only if
            // `warningExpired`; a newer 5900 shows it at once, and either way the shown version is
            // then saved.
            if (version > versionStore.savedVersion || warningExpired) {
                _showUpdateDialog.postValue(UpdateDialog.WARNING)
                versionStore.save(preferencesManager, version)
            }
        }
 }
