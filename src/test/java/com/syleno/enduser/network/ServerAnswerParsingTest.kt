/*
 * Checks that Gson maps the server's login answer onto LoginModel, including fields spelled as the
 * server sends them and a nested object under the key 2fa.
 */
package com.syleno.enduser.network

import com.google.gson.Gson
import com.syleno.enduser.network.apimodel.login.LoginModel
import org.junit.Assert.assertEquals
import org.junit.Test

class ServerAnswerParsingTest {

    @Test
    fun loginAnswerIsReadThroughItsSerializedNames() {
        val json = """{"out_result":true,"out_user_id":"101","out_user_name":"demo","out_disabled":0,
            "2fa":{"phoneNumber":"+15550100","email":"demo@example.com"},"has_osm_sat":true}"""
        val login = Gson().fromJson(json, LoginModel::class.java)
        assertEquals(true, login.out_result)
        assertEquals("101", login.out_user_id)
        assertEquals(0, login.out_disabled)
        // The 2fa object can only reach twoFactorAuth through a serialized name on that field. The
        // safe call turns a missing object into a failed assertion rather than an exception.
        assertEquals("demo@example.com", login.twoFactorAuth?.email)
        assertEquals(true, login.has_osm_sat)
    }
}
