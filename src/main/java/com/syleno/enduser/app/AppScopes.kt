package com.syleno.enduser.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Coroutine scopes that outlive screens: the whole process, and the logged-in session. */
object AppScopes {
    val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val authScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
