package com.syleno.enduser.app.common

import com.syleno.enduser.MainApplication
import dagger.hilt.android.HiltAndroidApp

/**
 * The app's Hilt root: the singleton component lives here, [Commons] builds on it, and it builds on
 * the older classes' [MainApplication], so that this running app is their app instance too.
 */
@HiltAndroidApp(MainApplication::class)
open class BaseApplication : Hilt_BaseApplication()
