/*
 * Custom FrameLayout that inflates a refresh spinner layout, checks that its required child views
 * exist and binds them. It paints the icon container with a white-tinted circle background. It
 * then reads the optional spinnerIcon and errorIcon attributes over the default drawables and
 * shows the spinner icon in the selector image. clearAnimations works on the bound timer and
 * spinner views, and States holds the timed ON state with its start time and action.
 */
package com.syleno.enduser.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.syleno.enduser.databinding.RefreshSpinnerViewBinding
import com.syleno.fleet.R
import androidx.viewbinding.ViewBindings
import com.google.android.gms.internal.mlkit_vision_common.H3

import ct.uicomponents.views.CustomCircle

/**
 * The constructor takes a non-null AttributeSet, so the view has to be inflated from XML or given
 * an explicit attribute set.
 */
class RefreshSpinnerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    val binding: RefreshSpinnerViewBinding
    /**
     * Read in init only, so setting this or errorIconRes after construction does not change the
     * selector image here.
     */
    var spinnerIconRes: Int = R.drawable.ic_autorenew_black
    var errorIconRes: Int = R.drawable.ic_trip_disabled

    init {
        // Inflating with attachToRoot false returns the layout's own root rather than this
        // FrameLayout, which requireChild and bind both need, so it is added by hand.
        val rootView = LayoutInflater.from(context).inflate(R.layout.refresh_spinner_view, this, false)
        addView(rootView)

        // Each lookup throws as soon as the layout lacks one of these ids, naming the missing
        // resource.
        val errorBadge: AppCompatImageView = rootView.requireChild(R.id.img_refresh_error_badge)
        val iconContainer: ConstraintLayout = rootView.requireChild(R.id.img_refresh_icon_container)
        val selector: AppCompatImageView = rootView.requireChild(R.id.img_refresh_selector)
        val spinner: AppCompatImageView = rootView.requireChild(R.id.img_refresh_spinner)
        val timerSpinner: CustomCircle = rootView.requireChild(R.id.img_timer_spinner)
        binding = RefreshSpinnerViewBinding.bind(rootView)

        val bg = iconContainer
        val background = R.drawable.shape_circle_orange
        bg.setBackgroundResource(background)
        // The tint is applied after setBackgroundResource so that it reaches the newly set circle
        // drawable and turns it white.
        bg.background.setTint(ContextCompat.getColor(context, R.color.white))
        // The TypedArray is recycled in finally, so it is released even if an attribute lookup
        // throws.
        val attributes =
            context.theme.obtainStyledAttributes(attrs, R.styleable.RefreshSpinnerView, 0, 0)
        try {
            // Without the attribute the field keeps its default, so the fallback passed to
            // getResourceId never replaces a value.
            if (attributes.hasValue(R.styleable.RefreshSpinnerView_spinnerIcon)) {
                spinnerIconRes =
                    attributes.getResourceId(
                        R.styleable.RefreshSpinnerView_spinnerIcon,
                        R.drawable.ic_autorenew_black
                    )
            }

            if (attributes.hasValue(R.styleable.RefreshSpinnerView_errorIcon)) {
                errorIconRes =
                    attributes.getResourceId(
                        R.styleable.RefreshSpinnerView_errorIcon,
                        R.drawable.ic_trip_disabled
                    )
            }

            // Only the spinner icon is shown here; errorIconRes is stored but not applied in this
            // file.
            selector.setImageResource(spinnerIconRes)
        } finally {
            attributes.recycle()
        }
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with ClassCastException where the
     * caller assigns it, not inside this method.
     */
    private fun <T : View?> View.requireChild(id: Int): T {
        val child: View? = ViewBindings.findChildViewById<View>(this, id)
        @Suppress("UNCHECKED_CAST")
        return child as T?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }

    fun clearAnimations() {
        val binding = binding
        binding.imgTimerSpinner.clearAnimation()
        val spinnerIcon = binding.imgRefreshSpinner
        spinnerIcon.clearAnimation()
        H3.c(binding.imgTimerSpinner, null)
        H3.c(spinnerIcon, null)
    }

    /** The states that belong to this spinner. */
    object States {
        /** Counting down to the next refresh from [startTime], showing [action] meanwhile. */
        data class ON(override val startTime: Long, override val action: SpinnerAction?) : TimedSpinnerState()
    }
}
