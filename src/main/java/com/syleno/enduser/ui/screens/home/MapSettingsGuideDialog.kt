/*
 * Shows a map-settings guide dialog with a repeating pulse on the map-type hint image and one
 * action button that runs a close callback and then dismisses. onViewCreated wires the button and
 * starts the pulse loop, which is tied to the view lifecycle: it runs only while the view is
 * STARTED and visible. getDialog returns a fragment already registered under the tag, if any, so
 * one instance is reused.
 */
package com.syleno.enduser.ui.screens.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.syleno.enduser.databinding.DialogCustomMapSettingsGuideBinding
import com.syleno.enduser.ui.base.BaseBindingDialog
import com.syleno.enduser.ui.base.BaseViewModel
import com.google.android.gms.internal.mlkit_vision_common.H3

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MapSettingsGuideDialog : BaseBindingDialog<DialogCustomMapSettingsGuideBinding>() {

    override val isFullWidth: Boolean
        get() = false

    override val isCustomSize: Boolean
        get() = true

    override val isFullScreen: Boolean
        get() = true

    override fun getCustomWidth(): Int = 0

    /**
     * Defaults to a no-op and runs before the dismiss, so callers should set it before the dialog
     * is shown.
     */
    internal var closeListener: () -> Unit = {}

    override val viewModel: BaseViewModel?
        get() = null

    // pulses the map type hint while started, repeating after each animation ends
    private fun runAnim() {
        // Uses the view's lifecycle owner, not the fragment's, so the loop is cancelled when the
        // view is destroyed even if the fragment survives.
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Cancels the loop when the view drops below STARTED and restarts it from the top when
            // it is started again.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (view?.isVisible == true) {
                    delay(2000)
                    H3.f(binding.dialogMapSettingsIvMapTypeAnim, null)
                    // Each cycle waits 2000 ms, then grows the image to three times its size while
                    // fading it out over 1000 ms. The 1000 ms delay below runs during that
                    // animation, so the reset and the next 2000 ms wait start at about the same
                    // time, giving a pulse every 3 s.
                    binding.dialogMapSettingsIvMapTypeAnim.animate()
                        .scaleX(3f)
                        .scaleY(3f)
                        .alpha(0f)
                        .setDuration(1000).withEndAction {
                            // The pulse resets only while the dialog view is visible; a hidden or
                            // destroyed view also ends the loop above.
                            if (view?.isVisible == true) {
                                binding.dialogMapSettingsIvMapTypeAnim.run {
                                    scaleX = 1f
                                    scaleY = 1f
                                    alpha = 1f
                                }
                            }
                        }
                    delay(1000)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.dialogMapSettingsBAction.setOnClickListener(::onCloseClick)
        runAnim()
    }

    private fun onCloseClick(view: View) {
        closeListener.invoke()
        dialog?.dismiss()
    }

    override fun getDialog(manager: FragmentManager, tag: String?): MapSettingsGuideDialog {
        // The cast throws if the tag belongs to a fragment of another type.
        return (manager.findFragmentByTag(tag) ?: this) as MapSettingsGuideDialog
    }

    override fun inflateLayout(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): DialogCustomMapSettingsGuideBinding =
        DialogCustomMapSettingsGuideBinding.inflate(layoutInflater)

}
