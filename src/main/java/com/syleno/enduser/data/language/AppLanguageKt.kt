/*
 * Resolves language codes from a fixed language table: a stored native name or an API code is
 * looked up in it, or, when none is given, the device's default locale picks the entry. Every
 * lookup rebuilds the list, takes the first match in list order and falls back to "en".
 */
@file:JvmName("AppLanguageKt")

package com.syleno.enduser.data.language

import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager

import java.util.Locale

fun getLanguageList(): List<AppLanguage> = arrayListOf<AppLanguage>().also {
    it.add(AppLanguage("العربية", "Arabic", "ar", "ar"))
    it.add(AppLanguage("Português", "Portuguese", "pt", "pt_PT"))
    it.add(AppLanguage("简体中文", "Chinese (Simplified)", "mo_cn_英国", "zh_Hans"))
    it.add(AppLanguage("繁體中文", "Chinese (Traditional)", "hk_tw_英國", "zh_Hant"))
    it.add(AppLanguage("Español", "Spanish", "es", "es"))
    it.add(AppLanguage("Français", "French", "fr", "fr"))
    it.add(AppLanguage("Indonesia", "Indonesian", "in", "id"))
    it.add(AppLanguage("Bahasa Melayu", "Malay", "ms", "ms"))
    it.add(AppLanguage("Polski", "Polish", "pl", "pl"))
    it.add(AppLanguage("ไทย", "Thai", "th", "th"))
    it.add(AppLanguage("English US", "English US", "en_us", "en_US"))
    it.add(AppLanguage("English UK", "English UK", "en_gb", "en"))
    it.add(AppLanguage("ខ្មែរ", "Khmer", "km", "kh"))
    it.add(AppLanguage("日本語", "Japanese", "ja", "ja"))
    it.add(AppLanguage("Tiếng Việt", "Vietnamese", "vi", "vi"))
}

// Matches the language against the device's default locale; English is split into US and UK by country.
private fun defaultLangCheck(appLanguage: AppLanguage) =
    when (Locale.getDefault().language.contains("en")) {
        true -> {
            // A device locale of en-AU gives country "au", so the en_gb entry matches; only "us"
            // selects en_us.
            val tempLang = Locale.getDefault().country.lowercase()
            when (tempLang) {
                "us" -> appLanguage.language_code == "en_us"
                else -> appLanguage.language_code == "en_gb"
            }
        }
        else -> appLanguage.language_code.contains(Locale.getDefault().language)
    }

fun getCurrentLanguageForAPI(preferencesManager: PreferencesManager) =
    getLanguageCodeForAPI(preferencesManager.appLanguage)

/**
 * Native names match by substring, so "English" hits "English US" first and returns "en_US".
 */
fun getLanguageCodeForAPI(name: String? = null): String = when {
    name.isNullOrEmpty() -> getLanguageList().firstOrNull { defaultLangCheck(it) }?.language_code_for_API ?: "en"
    else -> getLanguageList().firstOrNull { it.language_native_name.contains(name) }?.language_code_for_API ?: "en"
}

/**
 * Exact API-code match comes first, then substring: "pt" has no exact entry but is contained in
 * "pt_PT", yielding "pt".
 */
fun getLocalLanguageCodeFromAPICode(apiCode: String? = null): String = when {
    apiCode.isNullOrEmpty() -> getLanguageList().firstOrNull { defaultLangCheck(it) }?.language_code ?: "en"
    else -> (getLanguageList().firstOrNull { it.language_code_for_API == apiCode }
        ?: getLanguageList().firstOrNull { it.language_code_for_API.contains(apiCode) })?.language_code ?: "en"
}

/**
 * Returns the string "en", not a native name, when no entry fits the locale.
 */
fun getDefaultLanguageName() = getLanguageList().firstOrNull { defaultLangCheck(it) }?.language_native_name ?: "en"
