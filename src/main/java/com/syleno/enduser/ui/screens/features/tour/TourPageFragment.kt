package com.syleno.enduser.ui.screens.features.tour

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.syleno.enduser.data.tour.TourContentItems
import com.syleno.enduser.databinding.FragmentTourPageBinding
import com.syleno.enduser.definition.tour.TourType

/** One page of a tour: its text, above or below the middle as its textPosition tells (0 top, 1 middle, 2 bottom). */
class TourPageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentTourPageBinding.inflate(inflater, container, false)
        val screen = BundleCompat.getParcelable(requireArguments(), "screen", TourContentItems.TourScreen::class.java)
        binding.tourPageText.text = screen?.text
        binding.tourPageText.gravity = Gravity.CENTER_HORIZONTAL or when (screen?.textPosition) {
            0 -> Gravity.TOP
            2 -> Gravity.BOTTOM
            else -> Gravity.CENTER_VERTICAL
        }
        return binding.root
    }
}

/** A page fragment for each of the tour's screens, in their order. */
fun TourContentItems.toFragments(tourType: TourType?): List<Fragment> = screenList.map { screen ->
    TourPageFragment().apply { arguments = bundleOf("screen" to screen, "tour_type" to tourType) }
}
