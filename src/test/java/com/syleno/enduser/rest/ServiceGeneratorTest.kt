package com.syleno.enduser.rest

import com.syleno.enduser.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every host the older code names goes to the backend_base_url setting, with its path kept. */
@RunWith(RobolectricTestRunner::class)
class ServiceGeneratorTest {

    private fun url(base: String?) = ServiceGenerator.getBackendUrl(MainApplication.appInstance, base)

    @Test
    fun theHostIsReplacedAndThePathKept() {
        assertEquals("http://127.0.0.1:18080/enduser", url("https://apps.fleetapp.example/enduser"))
        // With a doubled scheme only the inner URL's path survives, trailing slash included.
        assertEquals("http://127.0.0.1:18080/enduser/", url("https://" + "https://apps.vendor.example/enduser/"))
        // A bare host with no path, and null, both give the base host with nothing appended.
        assertEquals("http://127.0.0.1:18080", url("za.fleet.example"))
        assertEquals("http://127.0.0.1:18080", url(null))
    }
}
