package com.syleno.enduser.ui.screens.unavailable_service

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.syleno.enduser.data.service.UnavailableService
import com.syleno.enduser.databinding.LayoutUnavailableServiceBinding

/**
 * Shows a service on its unavailable-service layout: icon, texts and the start button's label; [code]
 * 0 is the layout with a remind-later button (Protector, Car Watch), 1 the one with the call-us link.
 */
class ServiceStateHandler(
    private val code: Int,
    private val binding: LayoutUnavailableServiceBinding,
    private val fragment: Fragment
) : (UnavailableService?) -> Unit {

    override fun invoke(service: UnavailableService?) {
        service ?: return
        val resources = fragment.resources
        binding.imgServiceIcon.setImageResource(service.iconDrawableId)
        binding.tvShortDescription.text = service.shortDescription
        binding.tvLongDescription.text = resources.getString(service.longDescription)
        binding.btnNavigateAction.text = service.buttonLabel.getString(resources)
        binding.btnRemindLater.isVisible = code == 0
        binding.tvCallUs.isVisible = code == 1 && service.showCallUsButton
    }
}

/** Shows Car Watch on its unavailable-service layout, as [ServiceStateHandler] does. */
class CarwatchStateHandler(binding: LayoutUnavailableServiceBinding, fragment: Fragment) :
    (UnavailableService?) -> Unit by ServiceStateHandler(0, binding, fragment)
