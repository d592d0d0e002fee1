package com.syleno.enduser.ui.screens.pickers.dialogs.bottomsheets.map_type

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syleno.enduser.databinding.BottomSheetMapTypePickerBinding
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.components.views.maps.MapConstants.MapType
import com.syleno.fleet.R

/**
 * Lets the user pick the map type (default, Google, satellite; the kept one is marked). The choice
 * is kept as the map type setting, and the sheet closes with the fragment result
 * "BOTTOM_SHEET_MAP_TYPE_PICKER", upon which the caller redraws its map tiles.
 */
class MapTypePickerBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetMapTypePickerBinding.inflate(inflater, container, false)
        val preferencesManager = PreferencesManager.getInstance(requireContext())
        val views = mapOf(
            MapType.DEFAULT_MAP to binding.imgMapDefault,
            MapType.GOOGLE_MAP to binding.imgMapGoogle,
            MapType.SATELLITE_MAP to binding.imgMapSatellite
        )
        views.forEach { (type, view) ->
            if (type == preferencesManager.getMapType()) view.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_choosen_map)
            view.setOnClickListener {
                preferencesManager.putValue(PreferencesManager.KEY_MAP_TYPE, type.name)
                parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf())
                dismiss()
            }
        }
        return binding.root
    }

    private companion object {
        const val REQUEST_KEY = "BOTTOM_SHEET_MAP_TYPE_PICKER"
    }
}
