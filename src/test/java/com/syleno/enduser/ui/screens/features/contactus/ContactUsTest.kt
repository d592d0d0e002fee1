package com.syleno.enduser.ui.screens.features.contactus

import android.widget.TextView
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.fleet.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Contact us, started from the home drawer's Contact us row: the branches and a call-back request. */
@RunWith(RobolectricTestRunner::class)
class ContactUsTest {

    @Test
    fun anEmptyRequestShowsItsErrorAndAFilledOneReachesTheServer() {
        val screen = openFromHome(R.id.drawerContactUs, ContactEmailUsActivity::class.java)
        // the older version's branch details, inside the screen: demo's head office
        awaitMain { screen.findViewById<TextView>(R.id.txtTelephone)!!.text.toString() == "+27 11 555 0100" }
        val binding = (screen.supportFragmentManager.findFragmentById(R.id.container) as ContactUsFragment).binding
        binding.btnSend.performClick()
        assertNotNull(binding.etName.error)

        binding.etName.setText("Dana Demo")
        binding.etPhone.setText("0825550101")
        binding.btnSend.performClick()
        awaitMain { TestBackend.get("/_requests").contains("\"callback_for\":\"demo\",\"name\":\"Dana Demo\"") }
    }
}
