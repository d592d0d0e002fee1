/*
 * Hosts the login-details navigation graph in its fragment container and closes itself on back
 * press. The nested Action type is a Parcelable family naming the requested recovery or OTP flow,
 * each case carrying a page title and description.
 */
package com.syleno.enduser.ui.screens.auth.forgotdetails

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.activity.addCallback
import androidx.annotation.Keep
import androidx.navigation.fragment.NavHostFragment
import com.syleno.enduser.databinding.ActivityDriverSafetyChallengeBinding
import com.syleno.enduser.network.apimodel.login.LoginModel
import com.syleno.enduser.ui.base.BaseViewBindingActivity
import com.syleno.fleet.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.parcelize.Parcelize

@AndroidEntryPoint(BaseViewBindingActivity::class)
class ForgotDetailsActivity : Hilt_ForgotDetailsActivity<ActivityDriverSafetyChallengeBinding>() {
    override val closeKeyboardOnScroll: Boolean
        get() = false

    val navGraphId: Int = R.navigation.nav_login_details

    override fun inflateLayout(layoutInflater: LayoutInflater): ActivityDriverSafetyChallengeBinding =
        ActivityDriverSafetyChallengeBinding.inflate(layoutInflater)

    /**
     * fragment_container must hold a NavHostFragment; otherwise the cast throws, whether the
     * lookup finds another fragment type or nothing at all.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        (supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment).navController.setGraph(navGraphId)
        // A back press reaching this callback finishes the whole activity instead of stepping back
        // through graph destinations.
        onBackPressedDispatcher.addCallback(this) {
            finish()
        }
    }

    sealed class Action(
        val pageTitle: String,
        val pageDescription: String,
        open val loginModel: LoginModel?,
        open val isAdminLogin: Boolean?
    ) : Parcelable {
        /**
         * Used by both forgot cases, which therefore always report a null loginModel and
         * isAdminLogin false.
         */
        constructor(pageTitle: String, pageDescription: String) : this(pageTitle, pageDescription, null, false)

        @Keep
        @Parcelize
        data class ForgotPassword(val title: String, val description: String) : Action(title, description)

        @Keep
        @Parcelize
        data class ForgotUsername(val title: String, val description: String) : Action(title, description)

        @Keep
        @Parcelize
        data class OtpAuth(
            val title: String,
            val description: String,
            override val loginModel: LoginModel,
            override val isAdminLogin: Boolean
        ) : Action(title, description, loginModel, isAdminLogin)
    }
}
