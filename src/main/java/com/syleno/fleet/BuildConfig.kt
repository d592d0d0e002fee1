package com.syleno.fleet

/** The build's constants (the Android build would generate them). */
object BuildConfig {
    /** The live-chat page that helps with logging in. */
    const val TAWK_LOGIN_URL = "https://chat.example/login-help"
}
