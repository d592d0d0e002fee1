/*
 * Shows the username passed in as a navigation argument and offers two ways on: back to the login
 * screen or into the forgot-password flow. onCreateView inflates the layout by hand and checks
 * that each required child view exists. It then binds FragmentShowUsernameBinding to the
 * FrameLayout root. onViewCreated relies on that binding to fill in the text and attach the click
 * listeners, so it must run after onCreateView.
 */
package com.syleno.enduser.ui.screens.auth.showusername

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.syleno.enduser.databinding.FragmentShowUsernameBinding
import com.syleno.enduser.ui.base.BaseListPickerFragment
import com.syleno.fleet.R
import androidx.viewbinding.ViewBindings

class ShowUsernameFragment : BaseListPickerFragment<ShowUsernameViewModel>() {
    /**
     * Assigned in onCreateView; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentShowUsernameBinding
    /**
     * Arguments are parsed only when value is first read, which happens in onViewCreated.
     */
    private val navArgsLazy: NavArgsLazy<ShowUsernameFragmentArgs> = navArgs()

    override val viewModel: ShowUsernameViewModel by viewModels()
    override val layoutId: Int = R.layout.fragment_show_username

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_show_username, group, false)
        // Each lookup here fails fast with a NullPointerException naming the missing resource id,
        // so a layout without one of these views breaks at inflation rather than later.
        val btnForgotPassword =
            ViewBindings.findChildViewById<View>(view, R.id.btn_forgot_password) as AppCompatButton? ?: throw NullPointerException(
                "Missing required view with ID: " + (view.resources.getResourceName(
                    R.id.btn_forgot_password
                ))
            )

        val btnLogin = ViewBindings.findChildViewById<View>(view, R.id.btn_login) as AppCompatButton? ?: throw NullPointerException(
            "Missing required view with ID: " + (view.resources.getResourceName(
                R.id.btn_login
            ))
        )

        ViewBindings.findChildViewById<View>(view, R.id.iv_group) as AppCompatImageView? ?: throw NullPointerException(
            "Missing required view with ID: " + (view.resources.getResourceName(
                R.id.iv_group
            ))
        )

        ViewBindings.findChildViewById<View>(view, R.id.root_fragment) as ConstraintLayout? ?: throw NullPointerException(
            "Missing required view with ID: " + (view.resources.getResourceName(R.id.root_fragment))
        )
        // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
        val rootView = view as FrameLayout

        ViewBindings.findChildViewById<View>(view, R.id.screen_desc) as AppCompatTextView? ?: throw NullPointerException(
            "Missing required view with ID: " + (view.resources.getResourceName(
                R.id.screen_desc
            ))
        )

        ViewBindings.findChildViewById<View>(view, R.id.toolbar) as Toolbar? ?: throw NullPointerException(
            "Missing required view with ID: " + (view.resources.getResourceName(R.id.toolbar))
        )

        val tvUsername = ViewBindings.findChildViewById<View>(view, R.id.tv_username) as AppCompatTextView? ?: throw NullPointerException(
            "Missing required view with ID: " + (view.resources.getResourceName(R.id.tv_username))
        )

        // The binding wraps the same view that is returned, so binding.tvUsername and the buttons
        // are the views actually on screen.
        binding = FragmentShowUsernameBinding.bind(rootView)

        return rootView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val argUserName = navArgsLazy.value.argsObject.name
        // The name fills the first format argument of your_username_is; for example, a name of
        // "user42" is placed where that string's placeholder sits.
        val usernameText = getString(R.string.your_username_is, argUserName)
        binding.tvUsername.text = usernameText

        binding.btnLogin.setOnClickListener {
            // Pops everything up to and including loginFragment. If that destination is not on the
            // back stack, popBackStack returns false and the whole activity is finished instead.
            if (!findNavController().popBackStack(R.id.loginFragment, true)) requireActivity().finish()
        }

        binding.btnForgotPassword.setOnClickListener {
            val action = ShowUsernameFragmentDirections
                .showUsernameToForgotPassword()
            // Moves forward to forgot-password through the generated directions action, leaving
            // this screen on the back stack.
            findNavController().navigate(action)
        }
    }
}
