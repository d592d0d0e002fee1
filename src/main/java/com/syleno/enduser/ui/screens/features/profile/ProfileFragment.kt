/*
 * Fills the profile fields from the login model stored in the preferences when the view is
 * created.
 */
package com.syleno.enduser.ui.screens.features.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.syleno.enduser.databinding.FragmentProfileBinding
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.fleet.R

/** The logged-in user's profile: name, user name, e-mail and phone as the login gave them. */
class ProfileFragment : Fragment(R.layout.fragment_profile) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentProfileBinding.bind(view)
        // With no stored login model, run is skipped and every field keeps its layout text.
        PreferencesManager.getInstance(requireContext()).loginModel?.run {
            // Null name parts are left out before joining, so a first name with no last name shows
            // alone, with no trailing space.
            binding.txtProfileName.text = listOfNotNull(out_first_name, out_last_name).joinToString(" ")
            binding.txtProfileUsername.text = out_user_name
            binding.txtProfileEmail.text = out_e_mail
            binding.txtProfilePhone.text = out_phone_number
        }
    }
}
