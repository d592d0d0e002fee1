package com.syleno.enduser.persistency.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syleno.enduser.app.AppScopes
import com.syleno.enduser.network.apimodel.login.LoginModel
import kotlinx.coroutines.CoroutineScope

/**
 * The app's settings and session, kept in one SharedPreferences file. A user is logged in while a
 * successful login answer is stored.
 */
class PreferencesManager private constructor(private val context: Context, val scope: CoroutineScope) {

    val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    val preferences: SharedPreferences get() = sharedPreferences

    var loginModel: LoginModel?
        get() = sharedPreferences.getString(KEY_LOGIN_MODEL, null)?.let { Gson().fromJson(it, LoginModel::class.java) }
        set(value) = put(sharedPreferences, KEY_LOGIN_MODEL, value?.let { Gson().toJson(it) })

    val isLoggedIn: Boolean get() = loginModel?.out_result == true

    /** Keeps the older version's login answer as the session that the newer screens read. */
    fun keepLogin(model: com.syleno.enduser.models.LoginModel) {
        loginModel = Gson().fromJson(JsonObject().apply {
            addProperty("out_result", "OK".equals(model.result, ignoreCase = true))
            addProperty("out_server_id", model.server)
            addProperty("out_user_id", model.userId?.toString())
            addProperty("out_client_user_id", model.clientUserId)
            addProperty("out_user_name", model.userName)
            addProperty("out_client_user_name", model.clientUserName)
        }, LoginModel::class.java)
    }

    companion object {
        const val PREFERENCES_NAME = "syleno_fleet_preferences"
        const val KEY_LOGIN_MODEL = "login_model"

        @Volatile
        private var instance: PreferencesManager? = null

        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context, scope: CoroutineScope = AppScopes.applicationScope): PreferencesManager =
            instance?.takeIf { it.context === context.applicationContext } ?: synchronized(this) {
                PreferencesManager(context.applicationContext, scope).also { instance = it }
            }

        /** Stores a value under its own type; null removes the key. */
        fun put(preferences: SharedPreferences, key: String, value: Any?) {
            preferences.edit().apply {
                when (value) {
                    null -> remove(key)
                    is String -> putString(key, value)
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    else -> putString(key, Gson().toJson(value))
                }
            }.apply()
        }

        fun putValue(preferences: SharedPreferences, key: String, value: Any?) = put(preferences, key, value)
    }
}
