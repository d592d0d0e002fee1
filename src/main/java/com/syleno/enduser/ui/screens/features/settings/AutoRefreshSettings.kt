package com.syleno.enduser.ui.screens.features.settings

import androidx.lifecycle.MutableLiveData
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager

/** The auto-refresh setting of the fleet screens, kept in the app's preferences. */
object AutoRefreshSettings {
    /** The setting as last set, for the screens that refresh themselves while it is on. */
    val autoRefresh = MutableLiveData<Boolean>()

    /** Turns auto refresh on or off. */
    fun setAutoRefresh(preferencesManager: PreferencesManager, enabled: Boolean) {
        preferencesManager.putValue(PreferencesManager.KEY_AUTO_REFRESH, enabled)
        autoRefresh.value = enabled
    }

    /** Sets auto refresh again, so that its observers start their refresh loop afresh. */
    fun restartAutoRefresh(preferencesManager: PreferencesManager, enabled: Boolean) = setAutoRefresh(preferencesManager, enabled)
}
