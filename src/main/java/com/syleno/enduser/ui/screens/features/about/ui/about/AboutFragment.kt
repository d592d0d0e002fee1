/*
 * Inflates the about layout and fills its version line from the installed package's versionName.
 * It titles the toolbar only when the activity is a ToolbarTitleHost.
 */
package com.syleno.enduser.ui.screens.features.about.ui.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.syleno.enduser.databinding.AboutFragmentBinding
import com.syleno.enduser.ui.base.ToolbarTitleHost
import com.syleno.fleet.R

/** The about page: the app's name and its version. */
class AboutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container, since the fragment manager adds the returned view.
        val binding = AboutFragmentBinding.inflate(inflater, container, false)
        // Flags 0 reads this app's own package info.
        val version = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        binding.txtVersion.text = getString(R.string.about_version, version)
        (activity as? ToolbarTitleHost)?.setToolbarTitle(getString(R.string.drawer_about))
        return binding.root
    }
}
