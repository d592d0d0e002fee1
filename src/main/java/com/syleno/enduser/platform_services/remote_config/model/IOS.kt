package com.syleno.enduser.platform_services.remote_config.model

import androidx.annotation.Keep

/**
 * One entry of the remote config's "ios" version list; the Android app reads none of its fields.
 */
@Keep
class IOS
